/*
 * Lists Word items, each row with two int-backed labels, a GIF read from assets, and a button that
 * saves or unsaves the word. onBindViewHolder asks checkFavouriteItem, which reads the whole saved
 * table, which icon and which text tag the button gets. Later presses of the button read that tag,
 * write to the database, and switch icon and tag in place without a rebind. Row taps go to the
 * single static ClickListener set through setListener. setFilter swaps the shown list and rebinds
 * every row.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter;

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
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler7;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference7;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Binds a list of Word items to list_row_mirutina rows. Each row shows a GIF from assets and a
 * button that adds or removes the word through DBSQLiteHandler7.
 */
public class RecyclerAdapter4 extends RecyclerView.Adapter<RecyclerAdapter4.ItemsViewHolder> {

    SharedPreference7 mSharedPreference;
    public List<Word> favouriteWords = new ArrayList<Word>();
    Context mContext;
    /**
     * Static, so every instance of this adapter shares one listener, and the last setListener call
     * wins.
     */
    static ClickListener clickListener;
    int mPreviousPosition = -1;
    /**
     * The list every position refers to: binding, the item count and button presses all index it,
     * and setFilter replaces it.
     */
    private List<Word> wordsList;
    public ArrayList<Word> wordsListDB = new ArrayList<Word>();
    /**
     * One handler per adapter, built from the constructor's context. Binding reads through it and
     * the row button writes through it.
     */
    DBSQLiteHandler7 dbHandler;

    /**
     * The caller's list is stored by reference, not copied. Later changes the caller makes to it
     * appear at the next bind or notify.
     */
    public RecyclerAdapter4(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler7(mContext);
        // The cast needs an ArrayList, and any other List type throws ClassCastException here.
        // Both fields then refer to the same list object.
        this.wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);

        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {

        // position indexes wordsList as it is now, which is the list last set by setFilter or the
        // constructor.
        Word word = wordsList.get(position);

        // getWord is stored elsewhere with putInt, so it is an int here, and setText(int) reads it
        // as a string resource id. getPartOfSpeech on the next line is used the same way.
        holder.txtViewWord.setText(word.getWord());

        holder.txtViewPOS.setText(word.getPartOfSpeech());

        // getGif is read as a path inside the app's assets. When it cannot be opened, binding
        // skips the animation and goes on.
        try (InputStream gifStream = mContext.getAssets().open(wordsList.get(position).getGif())) {
            // The whole GIF is read into memory before the view gets it. Every bind hands the
            // holder's view the bytes for its new position and calls startAnimation again.
            byte[] sourceBytesGIF = IOUtils.toByteArray(gifStream);
            holder.gif.setBytes(sourceBytesGIF);
            holder.gif.startAnimation();
        } catch (IOException ignored) {

        }

        // The tag must match the icon on every bind, because the button's click handler reads it
        // to choose between add and remove.
        if (checkFavouriteItem(word)) {
            // ic_delete marks a saved word, so pressing the button on this row removes it.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        // Follows whichever list setFilter last assigned; an empty list shows no rows.
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        TextView txtViewIcon;
        TextView txtViewWord;
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        GifImageView gif;
        public ItemsViewHolder(final View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);

            // The whole row sends taps to onClick below. The favourite button has its own
            // listener, so a tap on it is handled there and not as a row tap.
            itemView.setOnClickListener(this);

            // Set once per holder, not once per bind. It reads the tag and the position when
            // pressed, so a recycled holder acts on the row it shows now.
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds only when the tag reads "empty"; any other state removes. Only an add
                    // shows a toast.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition picks the word from the list shown now, not the one
                        // the holder was first bound to.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // Tag and icon change here directly instead of through a rebind, so they
                        // match the database write just made.
                        imgButtonFavourite.setTag("filled");
                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Runs for the "filled" tag set at bind or after an add. Only the button
                        // changes here; the row stays in the list.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }

                    starred =!starred;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(clickListener!=null){
                clickListener.itemClicked(v,getAdapterPosition());
            }

        }

    }

    /**
     * Example: if the stored words have getWord values 5 and 9, a checkWord with getWord 9 matches
     * the second one and returns true. An empty table returns false.
     */
    public boolean checkFavouriteItem(Word checkWord){
        boolean check = false;
        // Queries the database on each call, so once per bound row. A null result counts as not
        // saved.
        ArrayList<Word> words = dbHandler.getWords();
        if(words != null){
            for(Word word: words){
                if(word.getWord()==checkWord.getWord()){
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Callback for row taps. position is counted in the list the adapter shows when the tap
     * happens.
     */
    public interface ClickListener {
        void itemClicked(View v, int position);
    }

    public void setListener(ClickListener clickListener){
        RecyclerAdapter4.clickListener = clickListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row. That runs checkFavouriteItem again, which
     * means one database read per row, and reloads each GIF.
     */
    public void setFilter(List<Word> petList){

        // Only the displayed list changes; wordsListDB keeps pointing at the list given to the
        // constructor.
        this.wordsList = petList;
        notifyDataSetChanged();
    }

}
