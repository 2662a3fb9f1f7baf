/*
 * Binds each Word of the given list to a list_row_ejercicios row, setting its name text, its
 * part-of-speech text and a GIF loaded from the app's assets at the path getGif() returns. The
 * list is held by reference, so a caller that changes it must notify the adapter. Row taps reach
 * ItemsViewHolder, which passes the adapter position on to the listener given through setListener.
 */
package stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Grid cells of the exercise catalogue: the exercise's GIF, its name and its muscle group. A tap
 * goes to this adapter's own listener.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemsViewHolder> {

    private List<Word> wordsList;
    Context mContext;
    /**
     * Null until setListener is called, and onClick checks for that, so taps before then do
     * nothing.
     */
    ClickListener clickListener;

    public RecyclerAdapter(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_ejercicios, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        // The whole asset is read into memory before the view gets it. If opening or reading
        // fails, no bytes are set on the GIF view in this bind, while the two texts are already
        // set.
        try (InputStream inputStream = mContext.getAssets().open(word.getGif())) {
            holder.gif.setBytes(IOUtils.toByteArray(inputStream));
            holder.gif.startAnimation();
        } catch (IOException e) {
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is
                // changing, and that value is passed on unchanged.
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    public void setListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
