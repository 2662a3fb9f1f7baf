/*
 * Maps each Word in wordsList to a RecyclerView row and keeps that row's add or remove button in
 * step with the words stored through DBSQLiteHandler. onBindViewHolder fills the texts, plays the
 * GIF read from the assets, and asks checkFavouriteItem whether the word is stored. The answer
 * sets both the button icon and a "filled" or "empty" tag. The button's own listener later reads
 * that tag, calls addWord or removeWord, and flips the tag and icon in place, so the row is never
 * rebound. Taps elsewhere on a row go to one static ClickListener with the row's position, and
 * setFilter swaps the list being shown.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Shows one row per Word with its name, GIF and a toggle that adds it to or removes it from the
 * routine stored through DBSQLiteHandler.
 */
public class RecyclerAdapter4 extends RecyclerView.Adapter<RecyclerAdapter4.ItemsViewHolder> {

    /**
     * Every row comes from this list. getItemCount, onBindViewHolder and both click handlers index
     * into it by adapter position, and setFilter replaces it with another list.
     */
    private List<Word> wordsList;
    Context mContext;
    /**
     * Built once in the constructor. Each bind reads all stored words through it, and each button
     * click writes one add or remove.
     */
    DBSQLiteHandler dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so every RecyclerAdapter4 calls whichever listener was set last through any
     * instance.
     */
    static ClickListener clickListener;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<Word>();

    SharedPreference mSharedPreference;

    /**
     * The list must be an ArrayList, or the cast to wordsListDB throws ClassCastException. An
     * empty list is accepted and shows no rows.
     */
    public RecyclerAdapter4(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
        // mContext is assigned on the line above because the handler is built from it.
        dbHandler = new DBSQLiteHandler(mContext);
        // Keeps the list given at construction; setFilter later replaces wordsList but not this
        // field.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout. attachToRoot is false because RecyclerView attaches the row
        // view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {

        // position lies between 0 and getItemCount() - 1 of the current wordsList.
        final Word word = wordsList.get(position);

            holder.txtViewWord.setText(word.getWord());
            holder.txtViewPOS.setText(word.getPartOfSpeech());

            // Word.getGif() is used as a path relative to the app's assets folder.
            AssetManager assetManager = mContext.getAssets();

            // Load the GIF asset
            try (InputStream input = assetManager.open(wordsList.get(position).getGif())) {
                // Reads the whole GIF asset into memory. If it can't be opened or read, binding
                // still goes on to the favourite icon.
                byte[] bytArray = IOUtils.toByteArray(input);

                holder.gif.setBytes(bytArray);
                // startAnimation comes after setBytes, so the animation plays the bytes just
                // given.
                holder.gif.startAnimation();


            } catch (IOException e) {
            }

            // The tag mirrors the stored state. The favourite click handler reads it to decide
            // whether to add or remove.
            if (checkFavouriteItem(word)) {
                Drawable dr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
                // The 24 by 24 bounds matter little, because a background drawable is sized to the
                // button when it is drawn.
                dr.setBounds(0, 0, 24, 24);
                holder.imgButtonFavourite.setBackground(dr);
                // Both branches set the tag because holders are recycled. Without it, a reused
                // holder would keep the tag of the row it showed before, and a click would add or
                // remove the wrong way.
                holder.imgButtonFavourite.setTag("filled");
            } else {
                Drawable dr1 = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
                dr1.setBounds(0, 0, 24, 24);
                holder.imgButtonFavourite.setBackground(dr1);
                holder.imgButtonFavourite.setTag("empty");
            }

    }

    @Override
    public int getItemCount() {

        // Follows wordsList, so after setFilter the count is the size of the new list.
        return wordsList.size();
    }

    /**
     * Queries all saved words on every call, so this runs once per bound row. A word counts as
     * saved when a stored entry has the same getWord() value; a null result means not saved.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        // Read fresh on every call, so an add or remove made by a click handler is seen on the
        // next bind.
        List<Word> words = dbHandler.getWords();
        if (words != null) {

            // Linear scan over the stored words that stops at the first match. With 20 stored
            // words, one bind makes up to 20 comparisons.
            for (Word wrd : words) {
                if (wrd.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Not static, so its click handlers can reach the adapter's wordsList and dbHandler directly.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS, txtViewIcon;
        CardView cardView;

        ImageButton imgButtonFavourite;
        com.felipecsl.gifimageview.library.GifImageView gif;

        boolean starred = false;

        /**
         * Looks up the row's views once per holder. Each bind then only changes their content.
         */
        public ItemsViewHolder(View itemView) {
            super(itemView);

            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);

            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);

            gif = (com.felipecsl.gifimageview.library.GifImageView) itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds when the tag is "empty" (the word is not stored); a "filled" tag
                    // removes it.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // getAdapterPosition() is read at click time, so the word added is the one
                        // this holder shows now, even after the holder was recycled for another
                        // row.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));

                        // Tag and icon change here with no notify call, so only this button is
                        // redrawn and no row is rebound.
                        imgButtonFavourite.setTag("filled");

                        Drawable dr = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        dr.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);

                        // A toast is shown only when a word is added. Removal gives no message.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));

                        imgButtonFavourite.setTag("empty");

                        Drawable dr = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        dr.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                    }

                    // starred flips on every click, whichever branch ran.
                    starred = !starred;

                }
            });
        }

        @Override
        public void onClick(View v) {
            // Row taps do nothing until setListener has been called on some instance.
            if (clickListener != null) {
                // The position is the tapped row's adapter position in the current wordsList.
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    public void setListener(RecyclerAdapter4.ClickListener listener) {
        // Writes the static field, so passing null turns row taps off for every instance.
        RecyclerAdapter4.clickListener = listener;
    }

    /**
     * Receives the tapped row view and that row's adapter position.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Replaces the shown list and redraws all rows. Positions passed to the listener then refer to
     * this list.
     */
    public void setFilter(List<Word> wordsList) {
        // The given list is kept, not copied. Later changes to it reach the screen only after
        // another notify call.
        this.wordsList = wordsList;
        // Rebinds every visible row, so checkFavouriteItem reads the database once for each of
        // them.
        notifyDataSetChanged();
    }
}
