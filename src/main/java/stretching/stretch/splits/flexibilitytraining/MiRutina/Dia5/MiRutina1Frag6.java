/*
 * Shows one routine day's exercises as a fixed single-column list, and when a row is tapped,
 * writes that exercise's fields into the "spWords" preferences and opens WordActivity. An
 * interstitial ad is preloaded when the view is created and is offered after each tap. The ad is
 * skipped when any subscription or purchase flag in the "MyPrfSplits" preferences is true. The
 * fragment, its adapter and the click handler share wordsList, so a row position is used directly
 * as a list index. mInterstitialAd is shared between the asynchronous load callbacks and the show
 * step, which runs only while it is non-null.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Implements RecyclerAdapter6.ClickListener so the adapter can call itemClicked with the tapped
 * row's position; the listener is registered in onCreateView through setListener(this).
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Filled once by prepareWordsList after the adapter is created; the order of the add calls
     * fixes each exercise's row position, and itemClicked resolves positions against this list.
     */
    private List<Word> wordsList;
    /**
     * Replaced with a new editor on every click rather than created once.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Handle to the "spWords" file, assigned in onCreateView; itemClicked needs it set before the
     * first tap.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Holds a loaded interstitial or null; the load callbacks set it, and it is cleared after a
     * failed load or after the ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads the flags store "MyPrfSplits", a different file from "spWords"; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * Returns false for a missing key, so a flag that was never stored counts as not subscribed
     * and ads stay enabled.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as the subscription check, with the same file and the same false default; only
     * the call sites tell the two apart.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Starts the ads SDK with an empty completion listener, so nothing waits for it; the load
        // below is issued right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Preloads an ad so one may be ready by the first tap; the result arrives asynchronously,
        // and until onAdLoaded runs, a tap shows no ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id ), adRequest,
        new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            mInterstitialAd=interstitialAd;
            }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // On failure the field stays null, so mostrarAnuncioInt skips the show; nothing in
            // this block retries the load.
            mInterstitialAd=null;
            }
        });

        // Receives the tapped exercise's fields in itemClicked; the same keys are overwritten on
        // every tap, so only the latest selection is kept.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);


        // The adapter receives the same list reference that itemClicked later indexes.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays rows out as one vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter, which lets the adapter get the entries through the shared list
        // reference.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter; an out-of-range value makes List.get throw
        // IndexOutOfBoundsException.
        Word itemAtPosition = wordsList.get(position);

        int word = itemAtPosition.getWord();
        int pos = itemAtPosition.getPartOfSpeech();
        String gif = itemAtPosition.getGif();
        int texto = itemAtPosition.getTexto();
        String notas = itemAtPosition.getNotas();
        String reps = itemAtPosition.getReps();
        String series = itemAtPosition.getSeries();
        String peso = itemAtPosition.getPeso();
        String video = itemAtPosition.getVideo();

        // The nine fields go under fixed keys, for example "gif" and "video". commit() writes
        // synchronously before WordActivity is started; its boolean result is ignored.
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
        mEditor.commit();

        // The intent carries no extras, so the selected exercise reaches WordActivity only through
        // the "spWords" values written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Called on every tap, after startActivity; whether an ad actually appears depends on the
        // flags and on whether a load has finished.
        mostrarAnuncioInt();

    }

    /**
     * Appends 34 entries in a fixed order. All of them share R.string.musculo_13 and get their
     * video, name, gif file and description from matching constants. The entries are appended to
     * the list once for each onCreateView, because the list is recreated there first.
     */
    private void prepareWordsList() {

        // First group of nine: the last four string arguments use the prefix "D5_M6_Est_7_" and
        // end with the exercise number, for example est_10 gives the suffix _10.
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D5_M6_Est_7_Notas_10", "D5_M6_Est_7_Reps_10", "D5_M6_Est_7_Series_10", "D5_M6_Est_7_Peso_10");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D5_M6_Est_7_Notas_11", "D5_M6_Est_7_Reps_11", "D5_M6_Est_7_Series_11", "D5_M6_Est_7_Peso_11");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D5_M6_Est_7_Notas_19", "D5_M6_Est_7_Reps_19", "D5_M6_Est_7_Series_19", "D5_M6_Est_7_Peso_19");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D5_M6_Est_7_Notas_20", "D5_M6_Est_7_Reps_20", "D5_M6_Est_7_Series_20", "D5_M6_Est_7_Peso_20");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D5_M6_Est_7_Notas_30", "D5_M6_Est_7_Reps_30", "D5_M6_Est_7_Series_30", "D5_M6_Est_7_Peso_30");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D5_M6_Est_7_Notas_39", "D5_M6_Est_7_Reps_39", "D5_M6_Est_7_Series_39", "D5_M6_Est_7_Peso_39");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D5_M6_Est_7_Notas_40", "D5_M6_Est_7_Reps_40", "D5_M6_Est_7_Series_40", "D5_M6_Est_7_Peso_40");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D5_M6_Est_7_Notas_67", "D5_M6_Est_7_Reps_67", "D5_M6_Est_7_Series_67", "D5_M6_Est_7_Peso_67");
        wordsList.add(word8);

        // The variable name word86 is out of sequence, but this entry is simply the ninth add, at
        // index 8.
        Word word86 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D5_M6_Est_7_Notas_68", "D5_M6_Est_7_Reps_68", "D5_M6_Est_7_Series_68", "D5_M6_Est_7_Peso_68");
        wordsList.add(word86);



        // Second group of 25: the four strings use the prefix "D5_M9_" with a running suffix from
        // 14 for z02 to 38 for z105, unrelated to the exercise number.
        Word word9 = new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D5_M9_Notas_14", "D5_M9_Reps_14", "D5_M9_Series_14", "D5_M9_Peso_14");
        wordsList.add(word9);

        // word100 is added between word9 and word10, so it sits at index 10 and word10 sits at
        // index 11.
        Word word100 = new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D5_M9_Notas_15", "D5_M9_Reps_15", "D5_M9_Series_15", "D5_M9_Peso_15");
        wordsList.add(word100);

        Word word10 = new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D5_M9_Notas_16", "D5_M9_Reps_16", "D5_M9_Series_16", "D5_M9_Peso_16");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D5_M9_Notas_17", "D5_M9_Reps_17", "D5_M9_Series_17", "D5_M9_Peso_17");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D5_M9_Notas_18", "D5_M9_Reps_18", "D5_M9_Series_18", "D5_M9_Peso_18");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D5_M9_Notas_19", "D5_M9_Reps_19", "D5_M9_Series_19", "D5_M9_Peso_19");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D5_M9_Notas_20", "D5_M9_Reps_20", "D5_M9_Series_20", "D5_M9_Peso_20");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D5_M9_Notas_21", "D5_M9_Reps_21", "D5_M9_Series_21", "D5_M9_Peso_21");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D5_M9_Notas_22", "D5_M9_Reps_22", "D5_M9_Series_22", "D5_M9_Peso_22");
        wordsList.add(word16);

        Word word17 = new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D5_M9_Notas_23", "D5_M9_Reps_23", "D5_M9_Series_23", "D5_M9_Peso_23");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D5_M9_Notas_24", "D5_M9_Reps_24", "D5_M9_Series_24", "D5_M9_Peso_24");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D5_M9_Notas_25", "D5_M9_Reps_25", "D5_M9_Series_25", "D5_M9_Peso_25");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D5_M9_Notas_26", "D5_M9_Reps_26", "D5_M9_Series_26", "D5_M9_Peso_26");
        wordsList.add(word20);

        Word word21 = new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D5_M9_Notas_27", "D5_M9_Reps_27", "D5_M9_Series_27", "D5_M9_Peso_27");
        wordsList.add(word21);

        Word word22 = new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D5_M9_Notas_28", "D5_M9_Reps_28", "D5_M9_Series_28", "D5_M9_Peso_28");
        wordsList.add(word22);

        Word word23 = new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D5_M9_Notas_29", "D5_M9_Reps_29", "D5_M9_Series_29", "D5_M9_Peso_29");
        wordsList.add(word23);

        Word word24 = new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D5_M9_Notas_30", "D5_M9_Reps_30", "D5_M9_Series_30", "D5_M9_Peso_30");
        wordsList.add(word24);

        Word word25 = new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D5_M9_Notas_31", "D5_M9_Reps_31", "D5_M9_Series_31", "D5_M9_Peso_31");
        wordsList.add(word25);

        Word word26 = new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D5_M9_Notas_32", "D5_M9_Reps_32", "D5_M9_Series_32", "D5_M9_Peso_32");
        wordsList.add(word26);

        Word word27 = new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D5_M9_Notas_33", "D5_M9_Reps_33", "D5_M9_Series_33", "D5_M9_Peso_33");
        wordsList.add(word27);

        Word word28 = new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D5_M9_Notas_34", "D5_M9_Reps_34", "D5_M9_Series_34", "D5_M9_Peso_34");
        wordsList.add(word28);

        Word word29 = new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D5_M9_Notas_35", "D5_M9_Reps_35", "D5_M9_Series_35", "D5_M9_Peso_35");
        wordsList.add(word29);

        Word word30 = new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D5_M9_Notas_36", "D5_M9_Reps_36", "D5_M9_Series_36", "D5_M9_Peso_36");
        wordsList.add(word30);

        Word word31 = new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D5_M9_Notas_37", "D5_M9_Reps_37", "D5_M9_Series_37", "D5_M9_Peso_37");
        wordsList.add(word31);

        Word word32 = new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D5_M9_Notas_38", "D5_M9_Reps_38", "D5_M9_Series_38", "D5_M9_Peso_38");
        // Last entry, index 33; any new exercise added after it becomes row 34.
        wordsList.add(word32);


    }

    /**
     * Shows the interstitial only for users without any of the four stored flags, then starts
     * loading a replacement ad.
     */
    private void mostrarAnuncioInt() {


        // Any single true flag among monthly, biyearly, yearly or pro suppresses the ad; only when
        // all four are false or missing does the else branch run.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // No mostrar ningún anuncio.
        } else {
            // A null field means no ad has loaded yet, a load failed, or the last ad was already
            // shown; in each case the tap passes with no ad.
            if (mInterstitialAd != null) {

                    mInterstitialAd.show(getActivity());
                    // Clearing the field after show() stops the same ad object from being shown
                    // again on the next tap.
                    mInterstitialAd = null;
                    // The replacement load is started only after a show, using the activity as
                    // context; if it fails, the field stays null and later taps show no ad.
                    InterstitialAd.load(getActivity(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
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
