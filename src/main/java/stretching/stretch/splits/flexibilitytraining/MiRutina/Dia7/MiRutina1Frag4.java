/*
 * Shows a fixed set of exercise entries in a one-column RecyclerView. When an entry is tapped, it
 * hands the entry's data to WordActivity and may show an interstitial ad. onCreateView loads a
 * first interstitial, fills the list through prepareWordsList and registers the fragment as the
 * adapter's click listener. itemClicked writes the tapped entry's fields into the "spWords"
 * preferences, starts WordActivity with an Intent that carries no extras, then calls
 * mostrarAnuncioInt. That method reads four purchase flags from the separate "MyPrfSplits" file,
 * shows the loaded ad only when all four are false, and requests the next ad after each show.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Acts as the adapter's click listener. After the view is built, the only state that changes is
 * the ad reference, set by load callbacks, and the preference editor, set on each click.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Holds the entries in display order. A click position from the adapter is used directly as an
     * index into this list, so both must hold the same items in the same order.
     */
    private List<Word> wordsList;
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until a load succeeds, and becomes null again after a failed load and right after
     * an ad is shown. mostrarAnuncioInt checks it before every use.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Points at the "spWords" file. It is opened in onCreateView and written by itemClicked.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Opens the "MyPrfSplits" file that holds the subscription and purchase flags; mode 0 is the
     * same value as Context.MODE_PRIVATE. Each call asks the activity for the file again instead
     * of caching it.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits",0);
    }
    /**
     * Returns false for a key that was never stored, so a user with no saved flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }
    /**
     * Does the same lookup as getSubscribeItemValueFromPref, on the same file and with the same
     * false default. Only the callers tell subscription keys apart from the purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the ad load below starts at once without waiting
        // for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Builds a default request with no extra options, the same kind used for every later
        // reload.
        AdRequest adRequestInt = new AdRequest.Builder().build();
        // Requests the first interstitial as soon as the view is created so one may be ready by
        // the first tap. The callback runs later, so mInterstitialAd may still be null when an
        // item is clicked.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the reference on failure makes mostrarAnuncioInt skip the ad;
                        // no retry is scheduled here.
                        mInterstitialAd = null;
                    }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // adapter
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        // Fixed size lets RecyclerView skip measuring itself again when items change, since the
        // layout decides its size rather than the content.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 puts one entry per row, so the grid behaves as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The list is filled after setAdapter but before the view is returned, so no notify call
        // is made. This works only while the adapter reads the same list instance it was given at
        // construction.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter and indexes this list directly; with 56 entries, any
        // index outside 0 to 55 would throw.
        Word item = wordsList.get(position);

        // Each field is read into a local first. word, pos and texto are ints and the rest are
        // strings, which decides whether putInt or putString stores them below.
        int word = item.getWord();
        int pos = item.getPartOfSpeech();
        String gif = item.getGif();
        int texto = item.getTexto();
        String notas = item.getNotas();
        String video = item.getVideo();
        String reps = item.getReps();
        String series = item.getSeries();
        String peso = item.getPeso();

        // All nine values go into one edit so they are written together. The keys used here are
        // the names any reader of "spWords" has to use.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, unlike apply, so the values are already stored when
        // WordActivity starts. The Intent itself carries none of them.
        mEditor.commit();
        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // The ad check runs after startActivity, so any interstitial is shown after the new screen
        // has already been requested.
        mostrarAnuncioInt();
    }

    /**
     * Builds the 56 entries in display order. Every entry passes R.string.musculo_6 as its third
     * argument and a gif file named after its resource, for example "est_07.gif" for est_07. The
     * last four strings give each entry its own keys: the first 14 entries use the "D7_M4_Est_5_"
     * prefix with the exercise's own number as suffix, and the other 42 use "D7_M6_" with a
     * running suffix from 15 to 56. No two entries share a suffix.
     */
    private void prepareWordsList() {

        Word words;

        // The suffix here follows the exercise number, 07, not a position count.
        words = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, "est_07.gif", R.string.Desc_est_07, "D7_M4_Est_5_Notas_07", "D7_M4_Est_5_Reps_07", "D7_M4_Est_5_Series_07", "D7_M4_Est_5_Peso_07");
        wordsList.add(words);

        words = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, "est_28.gif", R.string.Desc_est_28, "D7_M4_Est_5_Notas_28", "D7_M4_Est_5_Reps_28", "D7_M4_Est_5_Series_28", "D7_M4_Est_5_Peso_28");
        wordsList.add(words);

        words = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, "est_29.gif", R.string.Desc_est_29, "D7_M4_Est_5_Notas_29", "D7_M4_Est_5_Reps_29", "D7_M4_Est_5_Series_29", "D7_M4_Est_5_Peso_29");
        wordsList.add(words);

        words = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, "est_33.gif", R.string.Desc_est_33, "D7_M4_Est_5_Notas_33", "D7_M4_Est_5_Reps_33", "D7_M4_Est_5_Series_33", "D7_M4_Est_5_Peso_33");
        wordsList.add(words);

        words = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, "est_34.gif", R.string.Desc_est_34, "D7_M4_Est_5_Notas_34", "D7_M4_Est_5_Reps_34", "D7_M4_Est_5_Series_34", "D7_M4_Est_5_Peso_34");
        wordsList.add(words);

        words = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, "est_35.gif", R.string.Desc_est_35, "D7_M4_Est_5_Notas_35", "D7_M4_Est_5_Reps_35", "D7_M4_Est_5_Series_35", "D7_M4_Est_5_Peso_35");
        wordsList.add(words);

        words = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, "est_36.gif", R.string.Desc_est_36, "D7_M4_Est_5_Notas_36", "D7_M4_Est_5_Reps_36", "D7_M4_Est_5_Series_36", "D7_M4_Est_5_Peso_36");
        wordsList.add(words);

        words = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, "est_37.gif", R.string.Desc_est_37, "D7_M4_Est_5_Notas_37", "D7_M4_Est_5_Reps_37", "D7_M4_Est_5_Series_37", "D7_M4_Est_5_Peso_37");
        wordsList.add(words);

        words = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, "est_38.gif", R.string.Desc_est_38, "D7_M4_Est_5_Notas_38", "D7_M4_Est_5_Reps_38", "D7_M4_Est_5_Series_38", "D7_M4_Est_5_Peso_38");
        wordsList.add(words);

        words = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, "est_43.gif", R.string.Desc_est_43, "D7_M4_Est_5_Notas_43", "D7_M4_Est_5_Reps_43", "D7_M4_Est_5_Series_43", "D7_M4_Est_5_Peso_43");
        wordsList.add(words);

        words = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, "est_44.gif", R.string.Desc_est_44, "D7_M4_Est_5_Notas_44", "D7_M4_Est_5_Reps_44", "D7_M4_Est_5_Series_44", "D7_M4_Est_5_Peso_44");
        wordsList.add(words);

        words = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, "est_56.gif", R.string.Desc_est_56, "D7_M4_Est_5_Notas_56", "D7_M4_Est_5_Reps_56", "D7_M4_Est_5_Series_56", "D7_M4_Est_5_Peso_56");
        wordsList.add(words);

        words = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, "est_57.gif", R.string.Desc_est_57, "D7_M4_Est_5_Notas_57", "D7_M4_Est_5_Reps_57", "D7_M4_Est_5_Series_57", "D7_M4_Est_5_Peso_57");
        wordsList.add(words);

        words = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, "est_63.gif", R.string.Desc_est_63, "D7_M4_Est_5_Notas_63", "D7_M4_Est_5_Reps_63", "D7_M4_Est_5_Series_63", "D7_M4_Est_5_Peso_63");
        wordsList.add(words);

        // From here the suffix counts up by one per entry, from 15 for z01 to 56 for z106,
        // whatever the exercise number is.
        words = new Word(Videos.z01, R.string.z01, R.string.musculo_6, "z01.gif", R.string.Desc_z01, "D7_M6_Notas_15", "D7_M6_Reps_15", "D7_M6_Series_15", "D7_M6_Peso_15");
        wordsList.add(words);

        words = new Word(Videos.z07, R.string.z07, R.string.musculo_6, "z07.gif", R.string.Desc_z07, "D7_M6_Notas_16", "D7_M6_Reps_16", "D7_M6_Series_16", "D7_M6_Peso_16");
        wordsList.add(words);

        words = new Word(Videos.z15, R.string.z15, R.string.musculo_6, "z15.gif", R.string.Desc_z15, "D7_M6_Notas_17", "D7_M6_Reps_17", "D7_M6_Series_17", "D7_M6_Peso_17");
        wordsList.add(words);

        words = new Word(Videos.z19, R.string.z19, R.string.musculo_6, "z19.gif", R.string.Desc_z19, "D7_M6_Notas_18", "D7_M6_Reps_18", "D7_M6_Series_18", "D7_M6_Peso_18");
        wordsList.add(words);

        words = new Word(Videos.z22, R.string.z22, R.string.musculo_6, "z22.gif", R.string.Desc_z22, "D7_M6_Notas_19", "D7_M6_Reps_19", "D7_M6_Series_19", "D7_M6_Peso_19");
        wordsList.add(words);

        words = new Word(Videos.z32, R.string.z32, R.string.musculo_6, "z32.gif", R.string.Desc_z32, "D7_M6_Notas_20", "D7_M6_Reps_20", "D7_M6_Series_20", "D7_M6_Peso_20");
        wordsList.add(words);

        words = new Word(Videos.z34, R.string.z34, R.string.musculo_6, "z34.gif", R.string.Desc_z34, "D7_M6_Notas_21", "D7_M6_Reps_21", "D7_M6_Series_21", "D7_M6_Peso_21");
        wordsList.add(words);

        words = new Word(Videos.z41, R.string.z41, R.string.musculo_6, "z41.gif", R.string.Desc_z41, "D7_M6_Notas_22", "D7_M6_Reps_22", "D7_M6_Series_22", "D7_M6_Peso_22");
        wordsList.add(words);

        words = new Word(Videos.z42, R.string.z42, R.string.musculo_6, "z42.gif", R.string.Desc_z42, "D7_M6_Notas_23", "D7_M6_Reps_23", "D7_M6_Series_23", "D7_M6_Peso_23");
        wordsList.add(words);

        words = new Word(Videos.z43, R.string.z43, R.string.musculo_6, "z43.gif", R.string.Desc_z43, "D7_M6_Notas_24", "D7_M6_Reps_24", "D7_M6_Series_24", "D7_M6_Peso_24");
        wordsList.add(words);

        words = new Word(Videos.z44, R.string.z44, R.string.musculo_6, "z44.gif", R.string.Desc_z44, "D7_M6_Notas_25", "D7_M6_Reps_25", "D7_M6_Series_25", "D7_M6_Peso_25");
        wordsList.add(words);

        words = new Word(Videos.z48, R.string.z48, R.string.musculo_6, "z48.gif", R.string.Desc_z48, "D7_M6_Notas_26", "D7_M6_Reps_26", "D7_M6_Series_26", "D7_M6_Peso_26");
        wordsList.add(words);

        words = new Word(Videos.z49, R.string.z49, R.string.musculo_6, "z49.gif", R.string.Desc_z49, "D7_M6_Notas_27", "D7_M6_Reps_27", "D7_M6_Series_27", "D7_M6_Peso_27");
        wordsList.add(words);

        words = new Word(Videos.z52, R.string.z52, R.string.musculo_6, "z52.gif", R.string.Desc_z52, "D7_M6_Notas_28", "D7_M6_Reps_28", "D7_M6_Series_28", "D7_M6_Peso_28");
        wordsList.add(words);

        words = new Word(Videos.z53, R.string.z53, R.string.musculo_6, "z53.gif", R.string.Desc_z53, "D7_M6_Notas_29", "D7_M6_Reps_29", "D7_M6_Series_29", "D7_M6_Peso_29");
        wordsList.add(words);

        words = new Word(Videos.z54, R.string.z54, R.string.musculo_6, "z54.gif", R.string.Desc_z54, "D7_M6_Notas_30", "D7_M6_Reps_30", "D7_M6_Series_30", "D7_M6_Peso_30");
        wordsList.add(words);

        words = new Word(Videos.z56, R.string.z56, R.string.musculo_6, "z56.gif", R.string.Desc_z56, "D7_M6_Notas_31", "D7_M6_Reps_31", "D7_M6_Series_31", "D7_M6_Peso_31");
        wordsList.add(words);

        words = new Word(Videos.z57, R.string.z57, R.string.musculo_6, "z57.gif", R.string.Desc_z57, "D7_M6_Notas_32", "D7_M6_Reps_32", "D7_M6_Series_32", "D7_M6_Peso_32");
        wordsList.add(words);

        words = new Word(Videos.z59, R.string.z59, R.string.musculo_6, "z59.gif", R.string.Desc_z59, "D7_M6_Notas_33", "D7_M6_Reps_33", "D7_M6_Series_33", "D7_M6_Peso_33");
        wordsList.add(words);

        words = new Word(Videos.z60, R.string.z60, R.string.musculo_6, "z60.gif", R.string.Desc_z60, "D7_M6_Notas_34", "D7_M6_Reps_34", "D7_M6_Series_34", "D7_M6_Peso_34");
        wordsList.add(words);

        words = new Word(Videos.z61, R.string.z61, R.string.musculo_6, "z61.gif", R.string.Desc_z61, "D7_M6_Notas_35", "D7_M6_Reps_35", "D7_M6_Series_35", "D7_M6_Peso_35");
        wordsList.add(words);

        words = new Word(Videos.z63, R.string.z63, R.string.musculo_6, "z63.gif", R.string.Desc_z63, "D7_M6_Notas_36", "D7_M6_Reps_36", "D7_M6_Series_36", "D7_M6_Peso_36");
        wordsList.add(words);

        words = new Word(Videos.z64, R.string.z64, R.string.musculo_6, "z64.gif", R.string.Desc_z64, "D7_M6_Notas_37", "D7_M6_Reps_37", "D7_M6_Series_37", "D7_M6_Peso_37");
        wordsList.add(words);

        words = new Word(Videos.z73, R.string.z73, R.string.musculo_6, "z73.gif", R.string.Desc_z73, "D7_M6_Notas_38", "D7_M6_Reps_38", "D7_M6_Series_38", "D7_M6_Peso_38");
        wordsList.add(words);

        words = new Word(Videos.z75, R.string.z75, R.string.musculo_6, "z75.gif", R.string.Desc_z75, "D7_M6_Notas_39", "D7_M6_Reps_39", "D7_M6_Series_39", "D7_M6_Peso_39");
        wordsList.add(words);

        words = new Word(Videos.z79, R.string.z79, R.string.musculo_6, "z79.gif", R.string.Desc_z79, "D7_M6_Notas_40", "D7_M6_Reps_40", "D7_M6_Series_40", "D7_M6_Peso_40");
        wordsList.add(words);

        words = new Word(Videos.z83, R.string.z83, R.string.musculo_6, "z83.gif", R.string.Desc_z83, "D7_M6_Notas_41", "D7_M6_Reps_41", "D7_M6_Series_41", "D7_M6_Peso_41");
        wordsList.add(words);

        words = new Word(Videos.z92, R.string.z92, R.string.musculo_6, "z92.gif", R.string.Desc_z92, "D7_M6_Notas_42", "D7_M6_Reps_42", "D7_M6_Series_42", "D7_M6_Peso_42");
        wordsList.add(words);

        words = new Word(Videos.z93, R.string.z93, R.string.musculo_6, "z93.gif", R.string.Desc_z93, "D7_M6_Notas_43", "D7_M6_Reps_43", "D7_M6_Series_43", "D7_M6_Peso_43");
        wordsList.add(words);

        words = new Word(Videos.z94, R.string.z94, R.string.musculo_6, "z94.gif", R.string.Desc_z94, "D7_M6_Notas_44", "D7_M6_Reps_44", "D7_M6_Series_44", "D7_M6_Peso_44");
        wordsList.add(words);

        words = new Word(Videos.z95, R.string.z95, R.string.musculo_6, "z95.gif", R.string.Desc_z95, "D7_M6_Notas_45", "D7_M6_Reps_45", "D7_M6_Series_45", "D7_M6_Peso_45");
        wordsList.add(words);

        words = new Word(Videos.z96, R.string.z96, R.string.musculo_6, "z96.gif", R.string.Desc_z96, "D7_M6_Notas_46", "D7_M6_Reps_46", "D7_M6_Series_46", "D7_M6_Peso_46");
        wordsList.add(words);

        words = new Word(Videos.z97, R.string.z97, R.string.musculo_6, "z97.gif", R.string.Desc_z97, "D7_M6_Notas_47", "D7_M6_Reps_47", "D7_M6_Series_47", "D7_M6_Peso_47");
        wordsList.add(words);

        words = new Word(Videos.z98, R.string.z98, R.string.musculo_6, "z98.gif", R.string.Desc_z98, "D7_M6_Notas_48", "D7_M6_Reps_48", "D7_M6_Series_48", "D7_M6_Peso_48");
        wordsList.add(words);

        words = new Word(Videos.z99, R.string.z99, R.string.musculo_6, "z99.gif", R.string.Desc_z99, "D7_M6_Notas_49", "D7_M6_Reps_49", "D7_M6_Series_49", "D7_M6_Peso_49");
        wordsList.add(words);

        words = new Word(Videos.z100, R.string.z100, R.string.musculo_6, "z100.gif", R.string.Desc_z100, "D7_M6_Notas_50", "D7_M6_Reps_50", "D7_M6_Series_50", "D7_M6_Peso_50");
        wordsList.add(words);

        words = new Word(Videos.z101, R.string.z101, R.string.musculo_6, "z101.gif", R.string.Desc_z101, "D7_M6_Notas_51", "D7_M6_Reps_51", "D7_M6_Series_51", "D7_M6_Peso_51");
        wordsList.add(words);

        words = new Word(Videos.z102, R.string.z102, R.string.musculo_6, "z102.gif", R.string.Desc_z102, "D7_M6_Notas_52", "D7_M6_Reps_52", "D7_M6_Series_52", "D7_M6_Peso_52");
        wordsList.add(words);

        words = new Word(Videos.z103, R.string.z103, R.string.musculo_6, "z103.gif", R.string.Desc_z103, "D7_M6_Notas_53", "D7_M6_Reps_53", "D7_M6_Series_53", "D7_M6_Peso_53");
        wordsList.add(words);

        words = new Word(Videos.z104, R.string.z104, R.string.musculo_6, "z104.gif", R.string.Desc_z104, "D7_M6_Notas_54", "D7_M6_Reps_54", "D7_M6_Series_54", "D7_M6_Peso_54");
        wordsList.add(words);

        words = new Word(Videos.z105, R.string.z105, R.string.musculo_6, "z105.gif", R.string.Desc_z105, "D7_M6_Notas_55", "D7_M6_Reps_55", "D7_M6_Series_55", "D7_M6_Peso_55");
        wordsList.add(words);

        // This is the last entry, so the list ends with 56 items at positions 0 to 55.
        words = new Word(Videos.z106, R.string.z106, R.string.musculo_6, "z106.gif", R.string.Desc_z106, "D7_M6_Notas_56", "D7_M6_Reps_56", "D7_M6_Series_56", "D7_M6_Peso_56");
        wordsList.add(words);

    }

    /**
     * Shows the interstitial only to users with none of the three subscriptions and no pro
     * purchase, as read from "MyPrfSplits". If any flag is true, or no ad has finished loading
     * yet, the call does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        // Missing keys read as false, so on a fresh install all four checks pass and ads are
        // shown.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false && getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false && getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false && getPurchaseItemValueFromPref(SubsActivity.proId)==false) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the reference right after show stops the same ad object from being
                // shown on the next tap. It stays null until the reload below succeeds.
                mInterstitialAd = null;
                // Requests the next interstitial with the same ad unit. A tap that arrives before
                // this load completes sees null and shows no ad.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // After a failed reload the reference stays null. Because
                                // mostrarAnuncioInt only loads inside its non-null branch, no
                                // further ad is requested until onCreateView runs again.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

}
