/*
 * Shows a list of Word entries as rows inflated from list_row_mirutina, each with two text fields,
 * a gif read from the app's assets and a button that adds the word to the table behind
 * DBSQLiteHandler2 or removes it. onCreateViewHolder builds a holder that wires both click
 * listeners once, and onBindViewHolder then fills the row and asks checkFavouriteItem, which reads
 * the whole table, whether to show the delete or the add icon. The button's tag carries that state
 * from bind to click, so a bind must run before a click, and the click handler writes to the
 * database and swaps the icon and tag itself. Row taps go to the static ClickListener, and
 * setFilter swaps the list and rebinds every row.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference2;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Adapter for the routine rows. Each row shows a word, its part of speech and a looping gif, plus
 * a button that adds the word to the routine table or removes it.
 */
public class RecyclerAdapter4 extends RecyclerView.Adapter<RecyclerAdapter4.ItemsViewHolder> {
   /**
    * Rows are read from this list by position in bind, in both button branches and in
    * getItemCount, so all of them see whichever list setFilter last installed.
    */
   private List<Word> wordsList;
   /**
    * Static, so every instance of this adapter shares one listener, and a later setListener call
    * replaces it for all of them.
    */
   static ClickListener clickListener;
   Context mContext;
   public List<Word> favouriteWords = new ArrayList<>();
   SharedPreference2 mSharedPreference;
   /**
    * Created once per adapter in the constructor; every bind reads the whole routine table through
    * it, and each button click writes one word.
    */
   DBSQLiteHandler2 dbHandler;
   int mPreviousPosition = -1;
   public ArrayList<Word> wordsListDB = new ArrayList<Word>();

    /**
     * The list is kept by reference, so later changes the caller makes to it show on screen only
     * after a notify call on this adapter.
     */
    public RecyclerAdapter4(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler2(mContext);
        // This is the same list object as wordsList, not a copy. The cast throws
        // ClassCastException unless the caller passes an ArrayList.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
         TextView txtViewWord, txtViewPOS;
         GifImageView gif;
         CardView cardView;
         TextView txtViewIcon;
         ImageButton imgButtonFavourite;
         /**
          * Starts false for each new holder and is not reset when RecyclerView rebinds the holder
          * to another row.
          */
         boolean starred = false;


        /**
         * Runs once per holder, from onCreateViewHolder; the listeners set here stay with the view
         * as it is reused for other positions, so they look up the row through getAdapterPosition
         * at click time instead of keeping a position from here.
         */
        public ItemsViewHolder(final View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            // The tag written by onBindViewHolder is the state this listener reads; it changes the
            // tag and icon directly without notifying the adapter, so the row is not rebound after
            // a click.
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add branch needs the tag "empty". Every other state goes to the remove
                    // branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // The word comes from wordsList at the holder's current position, so after
                        // setFilter a click acts on the filtered list's entry.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");

                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        // The bounds are 24 by 24 pixels. The drawable is set as the background,
                        // so it is stretched to the button's size.
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                        // A toast appears only when adding; the remove branch changes the icon
                        // silently.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }
                    // Flips after either branch, so it tracks the number of clicks on this holder,
                    // not the stored state.
                    starred = !starred;
                }
            });

        }

        /**
         * Taps anywhere on the row except the button, which has its own listener, arrive here.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position passed is an index into wordsList as it stands at tap time, after
                // any setFilter.
                clickListener.itemClicked(view, this.getAdapterPosition());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerAdapter4.ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself; passing parent
    // still lets the row's layout params apply.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
    ItemsViewHolder itemsViewHolder = new ItemsViewHolder(view);
        return itemsViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        // The same position indexes wordsList again for the gif path below, so both refer to this
        // Word.
        final Word word = wordsList.get(position);
       holder.txtViewWord.setText(word.getWord());
       holder.txtViewPOS.setText(word.getPartOfSpeech());

        //Load the exercise gif from the assets
       try (InputStream inputStream = mContext.getAssets().open(wordsList.get(position).getGif())) {
           // The gif string is used as a path inside the app's assets. An IOException is
           // swallowed, and the row still gets its text and button bound.
           byte[] buffer = IOUtils.toByteArray(inputStream);
           // The whole file goes to the view as bytes, and playback restarts on every bind,
           // including rebinds of a recycled holder.
           holder.gif.setBytes(buffer);
           holder.gif.startAnimation();
       }
       catch (IOException ex) {

       }

        //Validation of button image
        if(checkFavouriteItem(word)){
            // Both branches set icon and tag on every bind, so a recycled holder never keeps the
            // previous row's button state.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            // This tag sends the next button click to the remove branch, while "empty" below sends
            // it to the add branch.
            holder.imgButtonFavourite.setTag("filled");
        }
        else{
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list installed by the constructor or setFilter; an empty list shows no rows.
        return wordsList.size();
    }

    //Interface for the item click event
    public interface ClickListener{
        void itemClicked(View view, int position);
    }

    //Check whether the word is already stored in the routine database
    public boolean checkFavouriteItem(Word checkWord){

        // Stays false when the table read returns null, holds no entries, or has no matching
        // entry.
        boolean check = false;
        // The table is read on every bind. A null result is treated like an empty routine, and the
        // word counts as not stored.
        ArrayList<Word> favourites = dbHandler.getWords();

        if(favourites != null) {
            for (Word word : favourites) {
                // The ids compare as int values. The first match ends the search.
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    //Set listener for the recycler view
    public void setListener(ClickListener clickListener) {
        // Passing null stops row taps from being forwarded, since the holder checks for null
        // before calling.
        RecyclerAdapter4.clickListener = clickListener;
    }

    //Set the filter in our recycler view
    public void setFilter(List<Word> words){
        // Only wordsList is replaced; wordsListDB keeps pointing at the list passed to the
        // constructor.
        wordsList = words;
        // Every visible row runs onBindViewHolder again, re-reading its gif from assets and the
        // routine table once per row.
        notifyDataSetChanged();
    }
}
