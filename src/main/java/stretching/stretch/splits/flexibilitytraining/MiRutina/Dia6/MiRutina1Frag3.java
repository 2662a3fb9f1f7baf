/*
 * Shows a fixed list of 82 stretching entries in a single-column RecyclerView. When a row is
 * tapped, it saves that entry's fields to the "spWords" preferences and opens WordActivity.
 * onCreateView builds the list, registers this fragment as the adapter's click listener and starts
 * loading an interstitial ad into mInterstitialAd; itemClicked then reads wordsList at the tapped
 * position and passes control to mostrarAnuncioInt. The ad field is state shared by the load
 * callbacks and the display step: it stays null until a load succeeds and is cleared each time an
 * ad is shown. No ad is shown while any of four purchase flags in the "MyPrfSplits" preferences is
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6.adapter.RecyclerAdapter3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Serves as its own RecyclerAdapter3.ClickListener, so every row tap arrives in itemClicked with
 * the adapter position of the tapped row.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {

    /**
     * Holds the next ad ready to show. Both load callbacks write it, and mostrarAnuncioInt reads,
     * shows and clears it, so null means either no load has succeeded yet or the last loaded ad
     * has already been used.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * A new editor is taken from mSharedPreferences on each tap and carries the edits of that tap
     * only.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Opened on the "spWords" file in onCreateView. itemClicked relies on it being set first,
     * which holds because the click listener is attached later in that same method.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Supplies both the rows shown and the entry picked on a tap, so its order defines what each
     * adapter position means.
     */
    private List<Word> wordsList;
    /**
     * Built over wordsList with this fragment as its click listener; unlike the other fields it is
     * package-private.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Looked up in the inflated layout by the reciclador ID.
     */
    private RecyclerView mRecyclerView;

    /**
     * Opens the "MyPrfSplits" file in mode 0, the private mode, on every call. This file is
     * separate from "spWords", so purchase flags and the exercise handoff values never share keys.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored flag for the given key, or false when the key was never written, so an
     * install with no stored purchase counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productIdKey) {
        return getPreferenceObject().getBoolean(productIdKey, false);
    }

    /**
     * Reads the same file in the same way as the subscription check. A missing key also gives
     * false here.
     */
    public boolean getPurchaseItemValueFromPref(String productIdKey) {
        return getPreferenceObject().getBoolean(productIdKey, false);
    }

    /**
     * The lint suppression turns off the check that IDs passed to findViewById exist in the
     * inflated layout. The reciclador lookup below depends on fragment_ejercicio_mirutina
     * containing that ID.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the ad load below is sent at once without waiting
        // for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // One request object is built for the first load; mostrarAnuncioInt builds its own for
        // each reload.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests an interstitial with the unit ID taken from resources. The result arrives
        // asynchronously, so a tap made before it lands finds mInterstitialAd still null and shows
        // no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Keeps the loaded ad so the next qualifying tap can show it.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, which mostrarAnuncioInt treats as
                        // nothing to show. No further load is requested from this path, and
                        // mostrarAnuncioInt reloads only after it has shown an ad, so after a
                        // failed first load no ad appears until onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });

        // The file through which the tapped exercise is handed to WordActivity. MODE_PRIVATE
        // limits it to this app.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A new list is created on each view creation, so the 82 additions in prepareWordsList
        // never stack on entries left from an earlier view of the same fragment.
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // The adapter receives wordsList before the list has any entries.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);

        // Tells the RecyclerView that adapter content changes will not change its own size, so it
        // can skip a full relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        // Sends row taps back to itemClicked on this fragment.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 places the rows in a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled after setAdapter but before the view is returned, so the entries
        // exist by the first layout pass. No notify call follows, and the list is not changed
        // again after this point.
        prepareWordsList();
        return view;
    }

    /**
     * Runs on every row tap and receives the adapter position of the tapped row.
     */
    @Override
    public void itemClicked(View view, int position) {
        // The position indexes wordsList directly, so it must lie between 0 and 81 and match the
        // adapter's order. For example, position 0 is the est_01 entry and position 41 is the z04
        // entry.
        Word word = wordsList.get(position);

        // Reads nine fields through Word's getters. Three are ints (word, pos, texto) and six are
        // strings, and each is stored in the preferences with the matching put method.
        int miWord = word.getWord();
        int miPos = word.getPartOfSpeech();
        String miGif = word.getGif();
        int miTexto = word.getTexto();
        String miNotas = word.getNotas();
        String miVideo = word.getVideo();
        String miReps = word.getReps();
        String miSeries = word.getSeries();
        String miPeso = word.getPeso();

        // The keys are fixed, so each tap overwrites the nine values written by the previous tap
        // instead of adding new ones.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", miWord);
        mEditor.putInt("pos", miPos);
        mEditor.putString("gif", miGif);
        mEditor.putInt("texto", miTexto);
        mEditor.putString("notas", miNotas);
        mEditor.putString("video", miVideo);
        mEditor.putString("reps", miReps);
        mEditor.putString("series", miSeries);
        mEditor.putString("peso", miPeso);
        // commit writes synchronously and returns only after the values are stored, so they are in
        // place before WordActivity is started on the next line. apply would finish the write in
        // the background instead.
        mEditor.commit();

        // The Intent carries no extras. The chosen exercise reaches the new screen only through
        // the "spWords" values just committed.
        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad check runs after the exercise screen has been requested, so a tap always opens
        // the exercise whether or not an ad follows.
        mostrarAnuncioInt();
    }

    /**
     * Adds the fixed exercise list in display order. Each Word receives a Videos entry, a title
     * and a description string resource, the shared musculo_12 resource, a GIF file name built
     * from the same identifier, and four strings that follow a naming pattern.
     */
    private void prepareWordsList() {
        // The est rows, est_01 through est_79, fill positions 0 to 40. Their four strings follow
        // D6_M3_Est_3_<field>_<nn>, where nn is the exercise number itself.
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, "est_01.gif", R.string.Desc_est_01,
                "D6_M3_Est_3_Notas_01", "D6_M3_Est_3_Reps_01", "D6_M3_Est_3_Series_01", "D6_M3_Est_3_Peso_01");
        wordsList.add(word);

        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, "est_02.gif", R.string.Desc_est_02,
                "D6_M3_Est_3_Notas_02", "D6_M3_Est_3_Reps_02", "D6_M3_Est_3_Series_02", "D6_M3_Est_3_Peso_02");
        wordsList.add(word);

        // est_08 comes straight after est_02: only selected exercise numbers appear, so the
        // suffixes skip numbers while the positions stay consecutive.
        word = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, "est_08.gif", R.string.Desc_est_08,
                "D6_M3_Est_3_Notas_08", "D6_M3_Est_3_Reps_08", "D6_M3_Est_3_Series_08", "D6_M3_Est_3_Peso_08");
        wordsList.add(word);

        word = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, "est_09.gif", R.string.Desc_est_09,
                "D6_M3_Est_3_Notas_09", "D6_M3_Est_3_Reps_09", "D6_M3_Est_3_Series_09", "D6_M3_Est_3_Peso_09");
        wordsList.add(word);

        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, "est_12.gif", R.string.Desc_est_12,
                "D6_M3_Est_3_Notas_12", "D6_M3_Est_3_Reps_12", "D6_M3_Est_3_Series_12", "D6_M3_Est_3_Peso_12");
        wordsList.add(word);

        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, "est_13.gif", R.string.Desc_est_13,
                "D6_M3_Est_3_Notas_13", "D6_M3_Est_3_Reps_13", "D6_M3_Est_3_Series_13", "D6_M3_Est_3_Peso_13");
        wordsList.add(word);

        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, "est_15.gif", R.string.Desc_est_15,
                "D6_M3_Est_3_Notas_15", "D6_M3_Est_3_Reps_15", "D6_M3_Est_3_Series_15", "D6_M3_Est_3_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, "est_16.gif", R.string.Desc_est_16,
                "D6_M3_Est_3_Notas_16", "D6_M3_Est_3_Reps_16", "D6_M3_Est_3_Series_16", "D6_M3_Est_3_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, "est_17.gif", R.string.Desc_est_17,
                "D6_M3_Est_3_Notas_17", "D6_M3_Est_3_Reps_17", "D6_M3_Est_3_Series_17", "D6_M3_Est_3_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, "est_18.gif", R.string.Desc_est_18,
                "D6_M3_Est_3_Notas_18", "D6_M3_Est_3_Reps_18", "D6_M3_Est_3_Series_18", "D6_M3_Est_3_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, "est_19.gif", R.string.Desc_est_19,
                "D6_M3_Est_3_Notas_19", "D6_M3_Est_3_Reps_19", "D6_M3_Est_3_Series_19", "D6_M3_Est_3_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, "est_20.gif", R.string.Desc_est_20,
                "D6_M3_Est_3_Notas_20", "D6_M3_Est_3_Reps_20", "D6_M3_Est_3_Series_20", "D6_M3_Est_3_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, "est_21.gif", R.string.Desc_est_21,
                "D6_M3_Est_3_Notas_21", "D6_M3_Est_3_Reps_21", "D6_M3_Est_3_Series_21", "D6_M3_Est_3_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, "est_22.gif", R.string.Desc_est_22,
                "D6_M3_Est_3_Notas_22", "D6_M3_Est_3_Reps_22", "D6_M3_Est_3_Series_22", "D6_M3_Est_3_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, "est_23.gif", R.string.Desc_est_23,
                "D6_M3_Est_3_Notas_23", "D6_M3_Est_3_Reps_23", "D6_M3_Est_3_Series_23", "D6_M3_Est_3_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, "est_24.gif", R.string.Desc_est_24,
                "D6_M3_Est_3_Notas_24", "D6_M3_Est_3_Reps_24", "D6_M3_Est_3_Series_24", "D6_M3_Est_3_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, "est_25.gif", R.string.Desc_est_25,
                "D6_M3_Est_3_Notas_25", "D6_M3_Est_3_Reps_25", "D6_M3_Est_3_Series_25", "D6_M3_Est_3_Peso_25");
        wordsList.add(word);

        // The numbering jumps from 25 to 41 here, but because the suffix follows the exercise
        // number rather than the position, this row sits at position 17.
        word = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, "est_41.gif", R.string.Desc_est_41,
                "D6_M3_Est_3_Notas_41", "D6_M3_Est_3_Reps_41", "D6_M3_Est_3_Series_41", "D6_M3_Est_3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, "est_42.gif", R.string.Desc_est_42,
                "D6_M3_Est_3_Notas_42", "D6_M3_Est_3_Reps_42", "D6_M3_Est_3_Series_42", "D6_M3_Est_3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, "est_43.gif", R.string.Desc_est_43,
                "D6_M3_Est_3_Notas_43", "D6_M3_Est_3_Reps_43", "D6_M3_Est_3_Series_43", "D6_M3_Est_3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, "est_44.gif", R.string.Desc_est_44,
                "D6_M3_Est_3_Notas_44", "D6_M3_Est_3_Reps_44", "D6_M3_Est_3_Series_44", "D6_M3_Est_3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, "est_47.gif", R.string.Desc_est_47,
                "D6_M3_Est_3_Notas_47", "D6_M3_Est_3_Reps_47", "D6_M3_Est_3_Series_47", "D6_M3_Est_3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, "est_48.gif", R.string.Desc_est_48,
                "D6_M3_Est_3_Notas_48", "D6_M3_Est_3_Reps_48", "D6_M3_Est_3_Series_48", "D6_M3_Est_3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, "est_49.gif", R.string.Desc_est_49,
                "D6_M3_Est_3_Notas_49", "D6_M3_Est_3_Reps_49", "D6_M3_Est_3_Series_49", "D6_M3_Est_3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, "est_52.gif", R.string.Desc_est_52,
                "D6_M3_Est_3_Notas_52", "D6_M3_Est_3_Reps_52", "D6_M3_Est_3_Series_52", "D6_M3_Est_3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, "est_53.gif", R.string.Desc_est_53,
                "D6_M3_Est_3_Notas_53", "D6_M3_Est_3_Reps_53", "D6_M3_Est_3_Series_53", "D6_M3_Est_3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, "est_54.gif", R.string.Desc_est_54,
                "D6_M3_Est_3_Notas_54", "D6_M3_Est_3_Reps_54", "D6_M3_Est_3_Series_54", "D6_M3_Est_3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, "est_58.gif", R.string.Desc_est_58,
                "D6_M3_Est_3_Notas_58", "D6_M3_Est_3_Reps_58", "D6_M3_Est_3_Series_58", "D6_M3_Est_3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, "est_59.gif", R.string.Desc_est_59,
                "D6_M3_Est_3_Notas_59", "D6_M3_Est_3_Reps_59", "D6_M3_Est_3_Series_59", "D6_M3_Est_3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, "est_60.gif", R.string.Desc_est_60,
                "D6_M3_Est_3_Notas_60", "D6_M3_Est_3_Reps_60", "D6_M3_Est_3_Series_60", "D6_M3_Est_3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, "est_61.gif", R.string.Desc_est_61,
                "D6_M3_Est_3_Notas_61", "D6_M3_Est_3_Reps_61", "D6_M3_Est_3_Series_61", "D6_M3_Est_3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, "est_62.gif", R.string.Desc_est_62,
                "D6_M3_Est_3_Notas_62", "D6_M3_Est_3_Reps_62", "D6_M3_Est_3_Series_62", "D6_M3_Est_3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, "est_64.gif", R.string.Desc_est_64,
                "D6_M3_Est_3_Notas_64", "D6_M3_Est_3_Reps_64", "D6_M3_Est_3_Series_64", "D6_M3_Est_3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, "est_65.gif", R.string.Desc_est_65,
                "D6_M3_Est_3_Notas_65", "D6_M3_Est_3_Reps_65", "D6_M3_Est_3_Series_65", "D6_M3_Est_3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, "est_66.gif", R.string.Desc_est_66,
                "D6_M3_Est_3_Notas_66", "D6_M3_Est_3_Reps_66", "D6_M3_Est_3_Series_66", "D6_M3_Est_3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, "est_69.gif", R.string.Desc_est_69,
                "D6_M3_Est_3_Notas_69", "D6_M3_Est_3_Reps_69", "D6_M3_Est_3_Series_69", "D6_M3_Est_3_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, "est_75.gif", R.string.Desc_est_75,
                "D6_M3_Est_3_Notas_75", "D6_M3_Est_3_Reps_75", "D6_M3_Est_3_Series_75", "D6_M3_Est_3_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, "est_76.gif", R.string.Desc_est_76,
                "D6_M3_Est_3_Notas_76", "D6_M3_Est_3_Reps_76", "D6_M3_Est_3_Series_76", "D6_M3_Est_3_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, "est_77.gif", R.string.Desc_est_77,
                "D6_M3_Est_3_Notas_77", "D6_M3_Est_3_Reps_77", "D6_M3_Est_3_Series_77", "D6_M3_Est_3_Peso_77");
        wordsList.add(word);

        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, "est_78.gif", R.string.Desc_est_78,
                "D6_M3_Est_3_Notas_78", "D6_M3_Est_3_Reps_78", "D6_M3_Est_3_Series_78", "D6_M3_Est_3_Peso_78");
        wordsList.add(word);

        word = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, "est_79.gif", R.string.Desc_est_79,
                "D6_M3_Est_3_Notas_79", "D6_M3_Est_3_Reps_79", "D6_M3_Est_3_Series_79", "D6_M3_Est_3_Peso_79");
        wordsList.add(word);

        // From here the z rows fill positions 41 to 81. Their four strings use D6_M3_<field>_<n>,
        // where n is a running number from 30 to 70 instead of the exercise number, so z04 gets 30
        // and z05 gets 31.
        word = new Word(Videos.z04, R.string.z04, R.string.musculo_12, "z04.gif", R.string.Desc_z04,
                "D6_M3_Notas_30", "D6_M3_Reps_30", "D6_M3_Series_30", "D6_M3_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12, "z05.gif", R.string.Desc_z05,
                "D6_M3_Notas_31", "D6_M3_Reps_31", "D6_M3_Series_31", "D6_M3_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12, "z06.gif", R.string.Desc_z06,
                "D6_M3_Notas_32", "D6_M3_Reps_32", "D6_M3_Series_32", "D6_M3_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12, "z08.gif", R.string.Desc_z08,
                "D6_M3_Notas_33", "D6_M3_Reps_33", "D6_M3_Series_33", "D6_M3_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12, "z09.gif", R.string.Desc_z09,
                "D6_M3_Notas_34", "D6_M3_Reps_34", "D6_M3_Series_34", "D6_M3_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12, "z10.gif", R.string.Desc_z10,
                "D6_M3_Notas_35", "D6_M3_Reps_35", "D6_M3_Series_35", "D6_M3_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12, "z12.gif", R.string.Desc_z12,
                "D6_M3_Notas_36", "D6_M3_Reps_36", "D6_M3_Series_36", "D6_M3_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12, "z13.gif", R.string.Desc_z13,
                "D6_M3_Notas_37", "D6_M3_Reps_37", "D6_M3_Series_37", "D6_M3_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12, "z14.gif", R.string.Desc_z14,
                "D6_M3_Notas_38", "D6_M3_Reps_38", "D6_M3_Series_38", "D6_M3_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12, "z15.gif", R.string.Desc_z15,
                "D6_M3_Notas_39", "D6_M3_Reps_39", "D6_M3_Series_39", "D6_M3_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12, "z16.gif", R.string.Desc_z16,
                "D6_M3_Notas_40", "D6_M3_Reps_40", "D6_M3_Series_40", "D6_M3_Peso_40");
        wordsList.add(word);

        // z20 comes after z16 with no gap in the running number: it takes 41 while its own
        // identifier jumps from 16 to 20.
        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12, "z20.gif", R.string.Desc_z20,
                "D6_M3_Notas_41", "D6_M3_Reps_41", "D6_M3_Series_41", "D6_M3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12, "z33.gif", R.string.Desc_z33,
                "D6_M3_Notas_42", "D6_M3_Reps_42", "D6_M3_Series_42", "D6_M3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12, "z39.gif", R.string.Desc_z39,
                "D6_M3_Notas_43", "D6_M3_Reps_43", "D6_M3_Series_43", "D6_M3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12, "z45.gif", R.string.Desc_z45,
                "D6_M3_Notas_44", "D6_M3_Reps_44", "D6_M3_Series_44", "D6_M3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12, "z46.gif", R.string.Desc_z46,
                "D6_M3_Notas_45", "D6_M3_Reps_45", "D6_M3_Series_45", "D6_M3_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12, "z47.gif", R.string.Desc_z47,
                "D6_M3_Notas_46", "D6_M3_Reps_46", "D6_M3_Series_46", "D6_M3_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12, "z48.gif", R.string.Desc_z48,
                "D6_M3_Notas_47", "D6_M3_Reps_47", "D6_M3_Series_47", "D6_M3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12, "z49.gif", R.string.Desc_z49,
                "D6_M3_Notas_48", "D6_M3_Reps_48", "D6_M3_Series_48", "D6_M3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12, "z50.gif", R.string.Desc_z50,
                "D6_M3_Notas_49", "D6_M3_Reps_49", "D6_M3_Series_49", "D6_M3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12, "z51.gif", R.string.Desc_z51,
                "D6_M3_Notas_50", "D6_M3_Reps_50", "D6_M3_Series_50", "D6_M3_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12, "z53.gif", R.string.Desc_z53,
                "D6_M3_Notas_51", "D6_M3_Reps_51", "D6_M3_Series_51", "D6_M3_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12, "z62.gif", R.string.Desc_z62,
                "D6_M3_Notas_52", "D6_M3_Reps_52", "D6_M3_Series_52", "D6_M3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12, "z65.gif", R.string.Desc_z65,
                "D6_M3_Notas_53", "D6_M3_Reps_53", "D6_M3_Series_53", "D6_M3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12, "z66.gif", R.string.Desc_z66,
                "D6_M3_Notas_54", "D6_M3_Reps_54", "D6_M3_Series_54", "D6_M3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12, "z67.gif", R.string.Desc_z67,
                "D6_M3_Notas_55", "D6_M3_Reps_55", "D6_M3_Series_55", "D6_M3_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12, "z68.gif", R.string.Desc_z68,
                "D6_M3_Notas_56", "D6_M3_Reps_56", "D6_M3_Series_56", "D6_M3_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12, "z69.gif", R.string.Desc_z69,
                "D6_M3_Notas_57", "D6_M3_Reps_57", "D6_M3_Series_57", "D6_M3_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12, "z70.gif", R.string.Desc_z70,
                "D6_M3_Notas_58", "D6_M3_Reps_58", "D6_M3_Series_58", "D6_M3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12, "z71.gif", R.string.Desc_z71,
                "D6_M3_Notas_59", "D6_M3_Reps_59", "D6_M3_Series_59", "D6_M3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12, "z72.gif", R.string.Desc_z72,
                "D6_M3_Notas_60", "D6_M3_Reps_60", "D6_M3_Series_60", "D6_M3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12, "z74.gif", R.string.Desc_z74,
                "D6_M3_Notas_61", "D6_M3_Reps_61", "D6_M3_Series_61", "D6_M3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12, "z76.gif", R.string.Desc_z76,
                "D6_M3_Notas_62", "D6_M3_Reps_62", "D6_M3_Series_62", "D6_M3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12, "z77.gif", R.string.Desc_z77,
                "D6_M3_Notas_63", "D6_M3_Reps_63", "D6_M3_Series_63", "D6_M3_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12, "z78.gif", R.string.Desc_z78,
                "D6_M3_Notas_64", "D6_M3_Reps_64", "D6_M3_Series_64", "D6_M3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12, "z79.gif", R.string.Desc_z79,
                "D6_M3_Notas_65", "D6_M3_Reps_65", "D6_M3_Series_65", "D6_M3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12, "z82.gif", R.string.Desc_z82,
                "D6_M3_Notas_66", "D6_M3_Reps_66", "D6_M3_Series_66", "D6_M3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12, "z84.gif", R.string.Desc_z84,
                "D6_M3_Notas_67", "D6_M3_Reps_67", "D6_M3_Series_67", "D6_M3_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12, "z85.gif", R.string.Desc_z85,
                "D6_M3_Notas_68", "D6_M3_Reps_68", "D6_M3_Series_68", "D6_M3_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12, "z87.gif", R.string.Desc_z87,
                "D6_M3_Notas_69", "D6_M3_Reps_69", "D6_M3_Series_69", "D6_M3_Peso_69");
        wordsList.add(word);

        // The last row, at position 81 with running number 70. A row added after it that kept the
        // pattern would take 71 for its four strings.
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12, "z90.gif", R.string.Desc_z90,
                "D6_M3_Notas_70", "D6_M3_Reps_70", "D6_M3_Series_70", "D6_M3_Peso_70");
        wordsList.add(word);
    }
    // Shows the interstitial only when no subscription or pro purchase is stored
    private void mostrarAnuncioInt() {
        // If any of the three subscription flags or the pro flag is true, control enters the empty
        // branch, so no ad is shown and no new ad is loaded. The == true on the last flag gives
        // the same result as the plain boolean.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId) == true){
        }else {
            // Null means no ad has finished loading or the last one was already shown. In either
            // case nothing is displayed and no load is started from here.
            if (mInterstitialAd != null) {
                // show needs the hosting Activity rather than a plain Context.
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so the same ad object is not shown again
                // on the next tap.
                mInterstitialAd = null;
                // Starts a fresh load with the same unit ID and a new request so a later tap has
                // an ad ready. Until this load succeeds, further taps show nothing.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Stores the reloaded ad for the next qualifying tap.
                                mInterstitialAd = interstitialAd;
                            }
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A failed reload leaves the field null, and since reloads start
                                // only after a show, none are requested again from this fragment
                                // until onCreateView runs.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }
}
