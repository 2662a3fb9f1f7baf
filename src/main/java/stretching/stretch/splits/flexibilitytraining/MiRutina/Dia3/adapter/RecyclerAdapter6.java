/*
 * Shows a list of Word rows whose add/delete button mirrors what DBSQLiteHandler3 has stored. Each
 * bind sets the text and reads the row's GIF from the app's assets into the holder's GifImageView.
 * It then calls checkFavouriteItem, which loads the stored words to pick the icon and the "filled"
 * or "empty" tag. A button click reads that tag, calls addWord or removeWord for the holder's
 * current position, then rewrites tag and icon itself without a rebind. Row taps go to one static
 * ClickListener, and setFilter swaps the list being shown.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter;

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
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference3;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Binds each Word to a row with its GIF and an add/delete button that adds the word to, or removes
 * it from, the DBSQLiteHandler3 table.
 */
public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {

    Context mContext;
    public List<Word> favouriteWords = new ArrayList<>();

    /**
     * Made once in the constructor and used by every bind and every button click, so the stored
     * table, not any field here, decides which icon a row shows.
     */
    DBSQLiteHandler3 dbHandler;
    SharedPreference3 mSharedPreference;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();



    /**
     * The list the rows come from: adapter position i is index i here, and getItemCount returns
     * its size. setFilter replaces it.
     */
    private List<Word> wordsList;
    /**
     * Static, so every RecyclerAdapter6 instance shares one listener and the last setListener call
     * wins.
     */
    static ClickListener clickListener;





    /**
     * The context is kept for reading assets and resources during binding and is also handed to
     * DBSQLiteHandler3. The list is held by reference, not copied.
     */
    public RecyclerAdapter6(Context context, List<Word> list){
        wordsList = list;
        mContext = context;
        dbHandler = new DBSQLiteHandler3(mContext);
        // The cast requires the caller to pass an ArrayList, or the constructor throws
        // ClassCastException; both fields then refer to the same list object.
        wordsListDB = (ArrayList) list;

    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // the parent still lets the row's layout parameters be resolved against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder itemsViewHolder, int position) {

        Word items = wordsList.get(position);
        itemsViewHolder.txtViewWord.setText(items.getWord());
        itemsViewHolder.txtViewPOS.setText(items.getPartOfSpeech());


        //giff
        try (InputStream inputStream = mContext.getAssets().open(wordsList.get(position).getGif())) {
            // getGif() is a path inside the app's assets. If it can't be opened, the exception is
            // dropped and the row is bound without new GIF bytes.
            byte[] data = IOUtils.toByteArray(inputStream);
            // setBytes replaces the frames held by the reused GifImageView, so the animation
            // started next belongs to this row rather than the one the holder showed before.
            itemsViewHolder.gif.setBytes(data);
            itemsViewHolder.gif.startAnimation();
        } catch (IOException e) {

        }



        // Asks the database on every bind, so the icon matches stored favourites even when this
        // holder was last used for another row. The tag set here is what the click handler reads.
        if (checkFavouriteItem(items)){
            //set drawable delete
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            img.setBounds( 0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(img);
            itemsViewHolder.imgButtonFavourite.setTag("filled");

        } else {
            //set drawable image favourite
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            img.setBounds( 0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(img);
            itemsViewHolder.imgButtonFavourite.setTag("empty");

        }
    }

    @Override
    public int getItemCount() {

        return wordsList.size();
    }

    /**
     * Returns true if any stored word has the same getWord() value. getWord() is an int, so ==
     * compares by value. Returns false when the handler returns null or an empty list. Each call
     * loads the whole table.
     */
    public boolean checkFavouriteItem(Word checkWord){
        boolean check = false;
        ArrayList<Word> favWordList = dbHandler.getWords();
        if (favWordList != null){
            for (Word word:
                    favWordList) {
                // Example: stored words with getWord() 5 and 9, checkWord 9: the first pass
                // misses, the second sets check and breaks, and true is returned; checkWord 4
                // walks both and returns false.
                if (word.getWord() == checkWord.getWord()){
                    check = true;
                    break;
                }
            }

        }   else {
            check = false;
        }
        return check;
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtViewWord;
        CardView cardView;
        ImageButton imgButtonFavourite;
        TextView txtViewPOS;
        TextView txtViewIcon;
        /**
         * Belongs to the holder, not to the item, and flips on every favourite click.
         */
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);

            txtViewWord = (TextView)itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);



            // The whole row reports to the shared ClickListener. The favourite button below takes
            // its own taps, so a tap on it runs that handler and not this one.
            itemView.setOnClickListener(this);

            // The tag this handler reads is always set in onBindViewHolder, which runs before a
            // row is shown, so every click finds either "filled" or "empty".
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds only when the tag says "empty". Every other tag takes the remove
                    // branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")){

                        // getAdapterPosition() is read at click time, so the word follows the
                        // holder's current place in wordsList. Only this branch shows a toast.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");

                        //Set delete icon
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds( 0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    }   else {
                        // Removes the word at the current position; icon and tag are reset here,
                        // so no rebind is needed for the row to show the add state again.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                        //Set favourite icon
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds( 0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);

                    }
                    // Toggled after either branch, so two clicks on the same holder bring it back
                    // to false.
                    if (starred){
                        starred= false;
                    } else {
                        starred = true;
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Stays null until setListener is called on some RecyclerAdapter6, and until then row
            // taps do nothing.
            if (clickListener != null){
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public interface ClickListener{
        public void itemClicked(View view, int position);
    }

    /**
     * Passing null turns off row taps for every instance, because onClick checks the shared field
     * for null.
     */
    public void setListener(ClickListener Listener){
        RecyclerAdapter6.clickListener = Listener;
    }

    /**
     * Replaces only the displayed list. wordsListDB still points at the list given to the
     * constructor.
     */
    public void setFilter(List<Word> list){
        wordsList = list;
        // notifyDataSetChanged rebinds every visible row, which reruns the asset read and the
        // database lookup for each one.
        notifyDataSetChanged();
    }

}
