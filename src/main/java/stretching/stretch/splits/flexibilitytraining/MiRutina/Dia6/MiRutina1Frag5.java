/*
 * Shows a fixed single-column list of 22 stretching exercises, hands the tapped exercise to a
 * detail screen, and shows an interstitial ad to users who are not subscribed. onCreateView starts
 * an ad load, wires a RecyclerView to wordsList through RecyclerAdapter5, then fills the list. A
 * tap reaches itemClicked through the adapter's listener. It copies the chosen Word's fields into
 * the "spWords" preferences, opens WordActivity, and then calls mostrarAnuncioInt. The ad
 * callbacks and mostrarAnuncioInt share the mInterstitialAd field: the callbacks fill or clear it,
 * and mostrarAnuncioInt uses it up.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener, so taps on any row come back to itemClicked
 * with the row's position.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {

    /**
     * Data behind the adapter. It is filled only by prepareWordsList, and itemClicked indexes it
     * by the adapter position.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Holds "spWords", the preferences file that itemClicked writes the selected exercise into
     * before it opens WordActivity.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Ad that is loaded and ready, or null. It is null before the first load finishes, after a
     * failed load, and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" preferences, where the subscription and purchase flags are read. It
     * needs the fragment to be attached, since it goes through getActivity().
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits",
                0);
    }

    /**
     * Reports whether the given subscription key is stored as true. A missing key reads as false,
     * so users with no record are treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same boolean lookup in "MyPrfSplits" as getSubscribeItemValueFromPref;
     * mostrarAnuncioInt uses it for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View row= inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Starts the Mobile Ads SDK with an empty completion listener, so nothing here waits for
        // the SDK to finish starting up.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the first interstitial in the background. Until onAdLoaded runs, mInterstitialAd
        // stays null and a tap shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // Must be assigned before any click can happen, because itemClicked calls edit() on this
        // field.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) row.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the list after the adapter is attached; the adapter was built with this same list
        // instance.
        prepareWordsList();
        return row;
    }

    /**
     * Writes the chosen exercise into shared preferences, opens the detail screen, and then may
     * show an ad.
     */
    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter and must be in range for wordsList (0 to 21 here),
        // or get throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int wordPos = word.getPartOfSpeech();
        String wordGif = word.getGif();
        int wordTexto = word.getTexto();
        String wordNotas = word.getNotas();
        String wordVideo = word.getVideo();
        String wordReps = word.getReps();
        String wordSeries = word.getSeries();
        String wordPeso = word.getPeso();
        // Each field goes in under a fixed key ("word", "pos", "gif" and so on), so the values
        // from the previous tap are overwritten.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", wordPos);
        mEditor.putString("gif", wordGif);
        mEditor.putInt("texto", wordTexto);
        mEditor.putString("notas", wordNotas);
        mEditor.putString("video", wordVideo);
        mEditor.putString("reps", wordReps);
        mEditor.putString("series", wordSeries);
        mEditor.putString("peso", wordPeso);
        // commit writes the values synchronously, so they are stored before WordActivity starts
        // and can read them.
        mEditor.commit();

        // The intent carries no extras; the detail screen gets the exercise only through the
        // "spWords" preferences written above.
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);

        // Runs after startActivity, so any interstitial is shown from this fragment's activity
        // while WordActivity is being launched.
        mostrarAnuncioInt();
    }

    /**
     * Adds 22 exercises in display order, and every one uses R.string.musculo_7. Each entry has
     * its own four string keys (notes, reps, series, weight). The first ten use the "D6_M5_Est_6_"
     * prefix with the exercise number, for example "..._Reps_26" for est_26.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, "est_06.gif", R.string.Desc_est_06, "D6_M5_Est_6_Notas_06", "D6_M5_Est_6_Reps_06", "D6_M5_Est_6_Series_06", "D6_M5_Est_6_Peso_06");
        wordsList.add(word);
        word = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, "est_26.gif", R.string.Desc_est_26, "D6_M5_Est_6_Notas_26", "D6_M5_Est_6_Reps_26", "D6_M5_Est_6_Series_26", "D6_M5_Est_6_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, "est_27.gif", R.string.Desc_est_27, "D6_M5_Est_6_Notas_27", "D6_M5_Est_6_Reps_27", "D6_M5_Est_6_Series_27", "D6_M5_Est_6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, "est_31.gif", R.string.Desc_est_31, "D6_M5_Est_6_Notas_31", "D6_M5_Est_6_Reps_31", "D6_M5_Est_6_Series_31", "D6_M5_Est_6_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, "est_32.gif", R.string.Desc_est_32, "D6_M5_Est_6_Notas_32", "D6_M5_Est_6_Reps_32", "D6_M5_Est_6_Series_32", "D6_M5_Est_6_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, "est_39.gif", R.string.Desc_est_39, "D6_M5_Est_6_Notas_39", "D6_M5_Est_6_Reps_39", "D6_M5_Est_6_Series_39", "D6_M5_Est_6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, "est_45.gif", R.string.Desc_est_45, "D6_M5_Est_6_Notas_45", "D6_M5_Est_6_Reps_45", "D6_M5_Est_6_Series_45", "D6_M5_Est_6_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, "est_46.gif", R.string.Desc_est_46, "D6_M5_Est_6_Notas_46", "D6_M5_Est_6_Reps_46", "D6_M5_Est_6_Series_46", "D6_M5_Est_6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, "est_58.gif", R.string.Desc_est_58, "D6_M5_Est_6_Notas_58", "D6_M5_Est_6_Reps_58", "D6_M5_Est_6_Series_58", "D6_M5_Est_6_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, "est_64.gif", R.string.Desc_est_64, "D6_M5_Est_6_Notas_64", "D6_M5_Est_6_Reps_64", "D6_M5_Est_6_Series_64", "D6_M5_Est_6_Peso_64");
        wordsList.add(word);

        // From here on, the keys use the "D6_M7_" prefix with a running number from 39 to 50, not
        // the exercise code; z02 gets 39 and z105 gets 50.
        word = new Word(Videos.z02, R.string.z02, R.string.musculo_7, "z02.gif", R.string.Desc_z02, "D6_M7_Notas_39", "D6_M7_Reps_39", "D6_M7_Series_39", "D6_M7_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z03, R.string.z03, R.string.musculo_7, "z03.gif", R.string.Desc_z03, "D6_M7_Notas_40", "D6_M7_Reps_40", "D6_M7_Series_40", "D6_M7_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_7, "z08.gif", R.string.Desc_z08, "D6_M7_Notas_41", "D6_M7_Reps_41", "D6_M7_Series_41", "D6_M7_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_7, "z15.gif", R.string.Desc_z15, "D6_M7_Notas_42", "D6_M7_Reps_42", "D6_M7_Series_42", "D6_M7_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z22, R.string.z22, R.string.musculo_7, "z22.gif", R.string.Desc_z22, "D6_M7_Notas_43", "D6_M7_Reps_43", "D6_M7_Series_43", "D6_M7_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_7, "z34.gif", R.string.Desc_z34, "D6_M7_Notas_44", "D6_M7_Reps_44", "D6_M7_Series_44", "D6_M7_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_7, "z88.gif", R.string.Desc_z88, "D6_M7_Notas_45", "D6_M7_Reps_45", "D6_M7_Series_45", "D6_M7_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89, R.string.musculo_7, "z89.gif", R.string.Desc_z89, "D6_M7_Notas_46", "D6_M7_Reps_46", "D6_M7_Series_46", "D6_M7_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_7, "z91.gif", R.string.Desc_z91, "D6_M7_Notas_47", "D6_M7_Reps_47", "D6_M7_Series_47", "D6_M7_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z93, R.string.z93, R.string.musculo_7, "z93.gif", R.string.Desc_z93, "D6_M7_Notas_48", "D6_M7_Reps_48", "D6_M7_Series_48", "D6_M7_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_7, "z101.gif", R.string.Desc_z101, "D6_M7_Notas_49", "D6_M7_Reps_49", "D6_M7_Series_49", "D6_M7_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_7, "z105.gif", R.string.Desc_z105, "D6_M7_Notas_50", "D6_M7_Reps_50", "D6_M7_Series_50", "D6_M7_Peso_50");
        wordsList.add(word);
    }

    /**
     * Shows the loaded interstitial once, unless a subscription or purchase flag is set.
     */
    private void mostrarAnuncioInt () {
        // If any one of the three subscription keys or the pro purchase key is true, no ad is
        // shown.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Subscribers and buyers see no interstitial
        }else{
            // If no ad is loaded, nothing is shown and no new load starts. After a failed load,
            // this fragment makes no new request until onCreateView runs again.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clears the field right after show, so the same ad is never shown twice; a later
                // tap sees null until the next load succeeds.
                mInterstitialAd = null;
                // Requests the next ad straight away, so the following tap can show one once this
                // load completes.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }
}
