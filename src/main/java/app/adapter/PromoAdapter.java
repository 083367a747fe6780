/*
 * Shows promo codes in a RecyclerView with a title, a description rendered from HTML and the code
 * itself. Tapping a row's terms text passes its position to a PromoClickListener set by the host.
 * Long-pressing the code copies it to the clipboard and shows a toast. Each holder is created in
 * onCreateViewHolder from item_promo_list, then filled and given new listeners in
 * onBindViewHolder.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.R;

import app.api.model.PromoListResponse;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PromoListResponse.PromoItem> promos;
    private PromoClickListener listener;

    public PromoAdapter(Context context, List<PromoListResponse.PromoItem> promos) {
        this.context = context;
        this.promos = promos;
    }

    /**
     * The terms click calls the listener with no null check, so it must be set before a row's
     * terms can be tapped.
     */
    public void setListener(PromoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        // This cast holds because onCreateViewHolder only ever creates PromoViewHolder.
        PromoViewHolder h = (PromoViewHolder) holder;

        h.title.setText(promos.get(position).title);
        String target=promos.get(position).description;
        // The description is parsed as HTML, so tags such as <b> show as styling rather than as
        // literal text.
        h.description.setText(Html.fromHtml(target));
        h.code.setText(promos.get(position).code);

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        h.term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // A long press puts the code on the primary clip, labelled "Code copied", and confirms it
        // with a short toast.
        h.code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String code=promos.get(position).code;
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Code copied", code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context,"Code copied",Toast.LENGTH_SHORT).show();
                // Returning false marks the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_list, parent, false);
        return new PromoViewHolder(view);

    }

    private class PromoViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, term, code;

        PromoViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvPromoTitle);
            description = view.findViewById(R.id.tvPromoDesc);
            term = view.findViewById(R.id.tvPromoTerm);
            code = view.findViewById(R.id.tvPromoCode);
        }
    }

    /**
     * The host gets the position of the row whose terms were tapped and looks up the promo itself.
     */
    public interface PromoClickListener {

        void onItemClick(int position);

    }
}
