/*
 * Binds each Word in a list to a row that shows its text, its part of speech and a GIF read from
 * the app assets, plus a button whose icon and tag tell whether the word is saved. Rows come from
 * list_row_mirutina. ItemsViewHolder finds their views once and sets up two click paths: the row
 * goes to a ClickListener kept in a static field, and the button adds or removes the word through
 * dbHandler. onBindViewHolder picks the button state with checkFavouriteItem, which scans every
 * stored word, and the click handler then flips that state in place. setFilter replaces the list
 * that binding, counting and clicks all index into.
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
import java.util.Objects;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite.DBSQLiteHandler6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.utility.SharedPreference6;
import stretching.stretch.splits.flexibilitytraining.R;

/**
 * Lists Word rows and lets each row be added to or removed from the routine stored through
 * DBSQLiteHandler6.
 */
public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {




    /**
     * Each holder finds its views once, so binding only sets their values, and the listeners set
     * here last for the holder's whole life.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord;
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;

        TextView txtViewIcon;
        CardView cardView;
        GifImageView gif;
        boolean starred = false;

        public ItemsViewHolder(final View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            // The whole row reports clicks through the onClick below, apart from the favourite
            // button.
            itemView.setOnClickListener(this);


            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds only when the tag reads "empty"; any other tag removes the word.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition() is read at click time, so the word follows the
                        // holder's current place in wordsList, including after setFilter.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // The tag changes with the icon because the next click and the next bind
                        // both read state from it.
                        imgButtonFavourite.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable( view.getResources(), R.drawable.ic_delete, null );
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Removing resets the tag to "empty", so the next click on this row adds
                        // the word again.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable( view.getResources(), R.drawable.ic_add, null );
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // clickListener is static, so the last listener set on any RecyclerAdapter6 receives
            // clicks from rows of every instance.
            if (clickListener != null) clickListener.itemClicked(view, getAdapterPosition());
        }
    }

    /**
     * Binding, counting and clicks all index into this list, and setFilter swaps it.
     */
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    Context mContext;
    int mPreviousPosition = -1;
    SharedPreference6 mSharedPreference;
    DBSQLiteHandler6 dbHandler;

    /**
     * Stays null until setListener runs, and until then row clicks are ignored.
     */
    static RecyclerAdapter6.ClickListener clickListener;

    /**
     * Each adapter builds its own DBSQLiteHandler6 from the given context.
     */
    public RecyclerAdapter6(Context context, List<Word> words) {
        wordsList = words;
        mContext = context;
        dbHandler = new DBSQLiteHandler6(mContext);
        // Throws ClassCastException unless words is an ArrayList; wordsListDB keeps this list even
        // after setFilter replaces wordsList.
        wordsListDB = (ArrayList<Word>) words;
    }

    @Override
    public RecyclerAdapter6.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot set to false, RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RecyclerAdapter6.ItemsViewHolder(view);
    }

    public ArrayList<Word> wordsListDB = new ArrayList<Word>();

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        // position indexes the current wordsList, so after setFilter the same position may hold a
        // different word.
        Word wordsItem = wordsList.get(position);


        holder.txtViewWord.setText(wordsItem.getWord());
        holder.txtViewPOS.setText(wordsItem.getPartOfSpeech());
        // The whole asset named by getGif() is loaded into memory on each bind; a missing or
        // unreadable asset is skipped and the row still binds.
        try (InputStream inputStream = mContext.getAssets().open(wordsList.get(position).getGif())) {
            byte[] bytes = IOUtils.toByteArray(inputStream);
            holder.gif.setBytes(bytes);
            holder.gif.startAnimation();
        } catch (IOException e) {
        }

        // Reads the stored routine on every bind so a recycled holder shows the state of its new
        // word, not its previous one.
        if (checkFavouriteItem(wordsItem)) {
            Drawable img = ResourcesCompat.getDrawable( mContext.getResources(), R.drawable.ic_delete, null );
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);
            // The tag is set in both branches on every bind, and the button's click handler reads
            // it back with getTag().
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable img = ResourcesCompat.getDrawable( mContext.getResources(), R.drawable.ic_add, null  );
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }


    /**
     * Matches on getWord() text, not object identity; a null list from the handler means false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        // Example: the stored words are A and B and checkWord is B. The loop skips A, matches B,
        // sets check and stops. An empty stored list also gives false.
        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word word: words) {
                if (Objects.equals(word.getWord(), checkWord.getWord())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public interface ClickListener {
        /**
         * position comes from getAdapterPosition() of the clicked holder.
         */
        void itemClicked(View view, int position);
    }

    /**
     * Assigns the static field through the instance, so it replaces the listener for every
     * RecyclerAdapter6, and null turns row clicks off.
     */
    public void setListener(RecyclerAdapter6.ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Keeps the given list by reference and redraws every row; later changes to that list show
     * only after another notify.
     */
    public void setFilter(List<Word> wordsList) {
        this.wordsList = wordsList;
        notifyDataSetChanged();
    }
}
