/*
 * Shows a one-column list of stretching exercises, opens a detail screen for the tapped one, and
 * may show a full-screen interstitial ad on each tap. onCreateView starts an ad load, wires the
 * adapter with this fragment as its click listener, then fills the list the adapter already holds.
 * itemClicked writes the tapped entry's fields to the "spWords" preferences, starts WordActivity,
 * then calls mostrarAnuncioInt. The mInterstitialAd field is shared by the load callbacks and
 * mostrarAnuncioInt, and is null whenever no loaded ad is waiting.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registered as RecyclerAdapter5's ClickListener in onCreateView, so taps on rows reach
 * itemClicked with the row's adapter position.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener  {

    /**
     * Same list instance the adapter is built with, so the order of adds in prepareWordsList is
     * both the display order and the index order used by itemClicked.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Opened in onCreateView on the "spWords" file; itemClicked writes the selected exercise here,
     * so it must be set before any row can be tapped.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 equals Context.MODE_PRIVATE; getActivity() is dereferenced directly, so these lookups
     * need the fragment to be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Both lookups read the same "MyPrfSplits" boolean with a false default, so a key never
     * written counts as not subscribed and not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    //Interstitial Ads
    private InterstitialAd mInterstitialAd;

    /**
     * Order matters here: the ad load is started first, the adapter gets its listener and layout
     * before prepareWordsList runs, and all of it happens before the returned view is laid out.
     */
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        //Initialize interstitial ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The load is asynchronous; until onAdLoaded runs the field stays null, so a tap made
        // before that shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Keeping the field null makes mostrarAnuncioInt skip showing and skip
                        // reloading, so after a failed load no further ad is requested from this
                        // fragment.
                        mInterstitialAd = null;
                    }
                });

        // Private preferences file that carries the selected exercise; it is separate from the
        // "MyPrfSplits" file holding the purchase flags.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        // Rows are not expected to change the RecyclerView's own size, which lets it skip relayout
        // of itself on adapter changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The adapter already holds wordsList, so adding entries here, still inside onCreateView,
        // is enough for them to appear when the list is first drawn.
        prepareWordsList();

        return rootView;
    }

    /**
     * Builds 22 entries, positions 0 to 21, all sharing R.string.musculo_7. Each pairs a video,
     * string resources and a gif file name with four key strings; itemClicked later stores those
     * key strings under "notas", "reps", "series" and "peso".
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, "est_06.gif", R.string.Desc_est_06,
                "D1_M5_Est_6_Notas_06", "D1_M5_Est_6_Reps_06", "D1_M5_Est_6_Series_06", "D1_M5_Est_6_Peso_06");
        wordsList.add(word);

        word = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, "est_26.gif", R.string.Desc_est_26,
                "D1_M5_Est_6_Notas_26", "D1_M5_Est_6_Reps_26", "D1_M5_Est_6_Series_26", "D1_M5_Est_6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, "est_27.gif", R.string.Desc_est_27,
                "D1_M5_Est_6_Notas_27", "D1_M5_Est_6_Reps_27", "D1_M5_Est_6_Series_27", "D1_M5_Est_6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, "est_31.gif", R.string.Desc_est_31,
                "D1_M5_Est_6_Notas_31", "D1_M5_Est_6_Reps_31", "D1_M5_Est_6_Series_31", "D1_M5_Est_6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, "est_32.gif", R.string.Desc_est_32,
                "D1_M5_Est_6_Notas_32", "D1_M5_Est_6_Reps_32", "D1_M5_Est_6_Series_32", "D1_M5_Est_6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, "est_39.gif", R.string.Desc_est_39,
                "D1_M5_Est_6_Notas_39", "D1_M5_Est_6_Reps_39", "D1_M5_Est_6_Series_39", "D1_M5_Est_6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, "est_45.gif", R.string.Desc_est_45,
                "D1_M5_Est_6_Notas_45", "D1_M5_Est_6_Reps_45", "D1_M5_Est_6_Series_45", "D1_M5_Est_6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, "est_46.gif", R.string.Desc_est_46,
                "D1_M5_Est_6_Notas_46", "D1_M5_Est_6_Reps_46", "D1_M5_Est_6_Series_46", "D1_M5_Est_6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, "est_58.gif", R.string.Desc_est_58,
                "D1_M5_Est_6_Notas_58", "D1_M5_Est_6_Reps_58", "D1_M5_Est_6_Series_58", "D1_M5_Est_6_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, "est_64.gif", R.string.Desc_est_64,
                "D1_M5_Est_6_Notas_64", "D1_M5_Est_6_Reps_64", "D1_M5_Est_6_Series_64", "D1_M5_Est_6_Peso_64");
        wordsList.add(word);

        // From this entry on, the four key strings follow the D1_M7_..._39 to _50 pattern instead
        // of D1_M5_Est_6; editing them changes which keys itemClicked passes along.
        word = new Word(Videos.z02, R.string.z02, R.string.musculo_7, "z02.gif", R.string.Desc_z02,
                "D1_M7_Notas_39", "D1_M7_Reps_39", "D1_M7_Series_39", "D1_M7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_7, "z03.gif", R.string.Desc_z03,
                "D1_M7_Notas_40", "D1_M7_Reps_40", "D1_M7_Series_40", "D1_M7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_7, "z08.gif", R.string.Desc_z08,
                "D1_M7_Notas_41", "D1_M7_Reps_41", "D1_M7_Series_41", "D1_M7_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_7, "z15.gif", R.string.Desc_z15,
                "D1_M7_Notas_42", "D1_M7_Reps_42", "D1_M7_Series_42", "D1_M7_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_7, "z22.gif", R.string.Desc_z22,
                "D1_M7_Notas_43", "D1_M7_Reps_43", "D1_M7_Series_43", "D1_M7_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_7, "z34.gif", R.string.Desc_z34,
                "D1_M7_Notas_44", "D1_M7_Reps_44", "D1_M7_Series_44", "D1_M7_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_7, "z88.gif", R.string.Desc_z88,
                "D1_M7_Notas_45", "D1_M7_Reps_45", "D1_M7_Series_45", "D1_M7_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_7, "z89.gif", R.string.Desc_z89,
                "D1_M7_Notas_46", "D1_M7_Reps_46", "D1_M7_Series_46", "D1_M7_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_7, "z91.gif", R.string.Desc_z91,
                "D1_M7_Notas_47", "D1_M7_Reps_47", "D1_M7_Series_47", "D1_M7_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z93, R.string.z93, R.string.musculo_7, "z93.gif", R.string.Desc_z93,
                "D1_M7_Notas_48", "D1_M7_Reps_48", "D1_M7_Series_48", "D1_M7_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_7, "z101.gif", R.string.Desc_z101,
                "D1_M7_Notas_49", "D1_M7_Reps_49", "D1_M7_Series_49", "D1_M7_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_7, "z105.gif", R.string.Desc_z105,
                "D1_M7_Notas_50", "D1_M7_Reps_50", "D1_M7_Series_50", "D1_M7_Peso_50");
        wordsList.add(word);

    }
    /**
     * position indexes wordsList directly; for example, tapping the first row (0) stores the
     * est_06 entry and tapping the last (21) stores z105.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word mWord = wordsList.get(position);
        int word    = mWord.getWord();
        int pos     = mWord.getPartOfSpeech();
        String gif  = mWord.getGif();
        int texto   = mWord.getTexto();
        String nota = mWord.getNotas();
        String video = mWord.getVideo();
        String reps = mWord.getReps();
        String series = mWord.getSeries();
        String peso = mWord.getPeso();

        // commit() writes synchronously, unlike apply(), so all nine values are on disk before
        // WordActivity is started on the next lines.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", nota);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();
        // The intent carries no extras; the chosen exercise travels only through the "spWords"
        // preferences written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so any interstitial is shown over the newly launched screen
        // rather than instead of it.
        mostrarAnuncioInt();
    }

    /**
     * Checks the monthly, biyearly and yearly subscription flags, then the pro purchase flag; the
     * first true one ends the method with no ad. Only when all four are false and an ad is loaded
     * is it shown; for example, yearlyId true skips the ad even if proId is false.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            //If user subscribes then ad removed
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
            //If user subscribes then ad removed
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            //If user subscribes then ad removed
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
            //If the user has purchased the app then ad removed
        } else {
            // Null here means the ad is still loading, failed to load, or was just shown; in every
            // such case the tap shows nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the reference right after show() keeps the same ad from being shown
                // twice; a fresh request then loads the next one, which the callbacks below store
                // back into the field.
                mInterstitialAd = null;
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A failed reload leaves the field null, so later taps show no ad
                                // and start no further load.
                                mInterstitialAd = null;
                            }
                        });
            }
        }

    }

}
