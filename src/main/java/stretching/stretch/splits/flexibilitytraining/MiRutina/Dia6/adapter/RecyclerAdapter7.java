/*
 * Binds a list of Word items to rows inflated from list_row_mirutina. Each row shows two text
 * resources, an animated GIF read from the app's assets, and a button that adds the item to or
 * removes it from the DBSQLiteHandler6 store. onBindViewHolder asks checkFavouriteItem whether the
 * item is already stored and sets the button's drawable and tag to match. The button's click
 * handler in ItemsViewHolder then reads that tag to choose between add and remove, and flips it.
 * Row taps go out through a static ClickListener, and setFilter swaps the list being shown.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference6;
import stretching.stretch.splits.flexibilitytraining.R;

public class RecyclerAdapter7 extends RecyclerView.Adapter<RecyclerAdapter7.ItemsViewHolder> {
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so calling setListener on any instance replaces the listener for every
     * RecyclerAdapter7. Row taps are ignored while it is null.
     */
    static ClickListener clickListener;
    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler6 dbHandler;
    SharedPreference6 mSharedPreference;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public RecyclerAdapter7(Context context, List<Word> words) {
        this.wordsList = words;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler6(mContext);
        // This is a cast, not a copy, so it is the caller's own list object, and that list must be
        // an ArrayList. setFilter later changes wordsList but leaves this field pointing at the
        // original list.
        wordsListDB = (ArrayList<Word>) words;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        byte[] byteArrayGif = new byte[0];
        // The item's GIF file name is opened as an asset on every bind, and try-with-resources
        // closes the stream. On IOException nothing more happens here, and the row still gets its
        // text and button state below.
        try (InputStream inputStream = mContext.getAssets().open(wordsList.get(position).getGif())) {
            byteArrayGif = IOUtils.toByteArray(inputStream);
            holder.gif.setBytes(byteArrayGif);
            holder.gif.startAnimation();
        } catch (IOException e) {
        }

        // The tag set here is what the button's click handler reads. Stored items get the delete
        // icon and "filled"; other items get the add icon and "empty". Each rebind therefore
        // resets the tag to match the database.
        if (checkFavouriteItem(word)) {
            Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            d.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(d);
            holder.imgButtonFavourite.setTag("filled");

        } else {
            Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            d.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(d);
            holder.imgButtonFavourite.setTag("empty");

        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    // return true if the item is found in the db - favourite list
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        // Reads the whole stored list on every call, and onBindViewHolder makes that call for
        // every bound row. A null result counts as not found.
        ArrayList<Word> favourites = dbHandler.getWords();
        if (favourites != null) {
            for (Word fav : favourites) {
                // Stops at the first stored entry whose getWord() matches, so duplicate entries in
                // the store do not change the result.
                if (fav.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public void setListener(ClickListener clickListener) {
        RecyclerAdapter7.clickListener = clickListener;
    }

    //Interface to send callbacks...
    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Replaces the shown list by reference and rebinds all rows. After that, positions sent to
     * ClickListener and used by the button handler index the filtered list.
     */
    public void setFilter(List<Word> filteredModelList) {
        this.wordsList = filteredModelList;
        notifyDataSetChanged();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        CardView cardView;
        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds only when the tag is "empty". Any other state falls through to remove.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition gives the holder's index in wordsList at click time,
                        // so the item added or removed is the one currently shown in this row.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(d);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        d.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(d);
                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }
}
