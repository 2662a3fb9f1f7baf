/*
 * Shows a list of Word rows, each with two text fields, a GIF read from the app's assets, and a
 * button that saves the word through DBSQLiteHandler4 or removes it. The constructor keeps the
 * caller's list and creates the handler. onBindViewHolder fills a row, then calls
 * checkFavouriteItem, which reads the saved words, to pick the button's icon and its "filled" or
 * "empty" tag. The button's listener reads that tag, writes through the handler and flips the icon
 * and tag in place. Taps elsewhere on the row go to the static ClickListener with the adapter
 * position, and setFilter swaps the list being shown.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter;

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
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference4;
import stretching.stretch.splits.flexibilitytraining.R;

public class RecyclerAdapter3 extends RecyclerView.Adapter<RecyclerAdapter3.ItemsViewHolder> {

    Context mContext;
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * One handler per adapter, created in the constructor. Every bind and every button click goes
     * through it.
     */
    DBSQLiteHandler4 dbHandler;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    SharedPreference4 mSharedPreference;
    public RecyclerAdapter3(Context context, List<Word> wordsList){
        this.wordsList = wordsList;
        mContext = context;
        dbHandler = new DBSQLiteHandler4(mContext);
        // This is a cast, not a copy. wordsListDB is the same list object as wordsList, so the
        // constructor needs an ArrayList or it throws ClassCastException.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row layout's params are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder itemsViewHolder, int i) {
        // i indexes the current wordsList, which setFilter may have replaced since construction.
        final Word word = wordsList.get(i);
        // getWord() is an int, so this is the setText overload that loads a string resource by
        // that id rather than showing the number.
        itemsViewHolder.txtViewWord.setText(word.getWord());
        itemsViewHolder.txtViewPOS.setText(word.getPartOfSpeech());

        try (InputStream inputStream = mContext.getAssets().open(wordsList.get(i).getGif())) {
            // The whole GIF asset is read into memory on every bind, by file name from getGif().
            // If the asset is missing or unreadable, the IOException is swallowed and the row
            // binds without new GIF bytes.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            itemsViewHolder.gif.setBytes(bytes);// here attach the bytes to the given View
            itemsViewHolder.gif.startAnimation();
        } catch (IOException e) {
        }

        // The icon and tag are derived again from the database on every bind, so a recycled holder
        // never keeps the previous row's state. The click handler changes them only until the next
        // bind.
        if(checkFavouriteItem(word)){
            Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            d.setBounds(0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(d);
            // The button tag "filled" or "empty" is what the click handler reads to choose between
            // removing and adding the word.
            itemsViewHolder.imgButtonFavourite.setTag("filled");

        } else {
            Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            d.setBounds(0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(d);
            itemsViewHolder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        // Counts whichever list setFilter last set. When that list is empty, no rows bind.
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord, txtViewPOS, txtViewIcon;
        ImageButton imgButtonFavourite;
        CardView cardView;
        /**
         * Flipped on every favourite-button click in either branch. It belongs to the holder and
         * is not reset on bind, so it counts taps, not whether the bound word is saved.
         */
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(final View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);

            // Taps on the row go to onClick below. The favourite button has its own listener, so
            // its taps are handled there and do not count as row clicks.
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The word is added only when the tag is "empty". Any other tag removes it.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")){
                        // The word is looked up at click time through getAdapterPosition(), so it
                        // follows the holder's current position, not the one it was bound at.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // The tag flips right after the write, so a second tap on the same row
                        // takes the remove branch.
                        imgButtonFavourite.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(d);
                        // Only adding shows a toast. Removing gives no message.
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
        public void onClick(View v) {
            // The listener is static, so every adapter instance reports to whichever listener was
            // set last.
            if (clickListener != null)
                clickListener.itemClicked(v, getAdapterPosition());
        }
    }
    /**
     * Checks whether a row's word is saved by scanning the full list from dbHandler.getWords().
     * Example: if the saved words have getWord() values 5 and 9 and checkWord has 9, the second
     * pass matches and it returns true. If checkWord has 7, both entries are checked and it
     * returns false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        // This reads every saved word from the database each time a row binds. A null result means
        // nothing is saved.
        ArrayList<Word> words = dbHandler.getWords();

        if (words != null) {

            for (Word word : words) {
                // getWord() returns an int here, so == compares values. The row counts as saved
                // once any stored Word has the same getWord(), and the loop stops at the first
                // match.
                if(word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Shared by every instance of this adapter class. It stays null until setListener is called,
     * and row taps are ignored while it is null.
     */
    static ClickListener clickListener;

    /**
     * Writes the static field, so passing null turns off row callbacks for all instances.
     */
    public void setListener(ClickListener listener){
        RecyclerAdapter3.clickListener = listener;
    }

    /**
     * position is the holder's adapter position at tap time, which is an index into the list
     * currently shown.
     */
    public interface ClickListener{
        void itemClicked(View v, int position);
    }

    /**
     * Nothing is copied. The adapter reads the caller's list directly, so later changes to that
     * list appear only after another notify call.
     */
    public void setFilter(List<Word> wordsList){
        // Only wordsList is replaced. wordsListDB still refers to the list given to the
        // constructor.
        this.wordsList = wordsList;
        // Rebinds every visible row. Each bind also reads the database again through
        // checkFavouriteItem.
        notifyDataSetChanged();
    }
}
