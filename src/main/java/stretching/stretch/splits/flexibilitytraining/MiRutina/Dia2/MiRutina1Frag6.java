/*
 * Builds a one-column RecyclerView of 34 exercise entries and handles taps on them. When an entry
 * is tapped, its fields are written to the "spWords" preferences, WordActivity is opened, and an
 * interstitial ad may be shown. onCreateView starts the Mobile Ads SDK, begins loading the first
 * interstitial, wires the adapter to wordsList and then fills that list; the adapter calls back
 * into itemClicked through the ClickListener interface. The Intent carries no extras, so the
 * entry's data is left in preferences instead. Ads appear only when none of four purchase flags in
 * "MyPrfSplits" is true, and each shown ad is replaced by a new load.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {

    /**
     * Package-private, unlike the other fields; built in onCreateView over wordsList before
     * prepareWordsList adds any entries.
     */
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Fetches the "MyPrfSplits" file with mode 0 (MODE_PRIVATE) on every call; getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Reads one boolean flag, defaulting to false when the key is absent, so a flag that was never
     * written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as the subscription check and against the same file; the separate name only
     * marks which kind of key is passed in.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // load AdMob Interstitial Ad
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad unit id comes from string resources; the result arrives asynchronously through
        // the callback, not as a return value.
        AdRequest adRequestNew = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestNew,
                new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stores the ready ad so that mostrarAnuncioInt can show it on a later
                        // tap.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load the field stays null, so no ad appears and nothing
                        // here retries; a new load is only started after an ad has been shown.
                        mInterstitialAd = null;
                    }
                });


        // This is a different file from "MyPrfSplits": it holds the selected entry's data for the
        // next screen, while the ad checks read the purchase flags from the other file.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        // reciclador
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // A span count of 1 gives a single column, which makes the grid behave as a plain vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment as the adapter's ClickListener; this is what routes row taps to
        // itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached and before the view is returned, so the entries are
        // in place before the list is first laid out.
        prepareWordsList();
        return view;
    }

    /**
     * Declared after onCreateView; set by the load callbacks and cleared once shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * position indexes wordsList directly, so adapter positions must follow list order; for
     * example, tapping the first row (position 0) selects the est_10 entry added first in
     * prepareWordsList.
     */
    @Override
    public void itemClicked(View view, int position) {
        // acceder al objeto de clase Word
        Word word = wordsList.get(position);
        // acceder a los atributos del objeto Word
        int word1 = word.getWord();
        // The value from getPartOfSpeech is stored under the key "pos", not under a key of the
        // same name.
        int partOfSpeech1 = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // iniciar preferencias
        mEditor = mSharedPreferences.edit();
        // almacenar los parametros para enviar mediante activity
        mEditor.putInt("word", word1);
        mEditor.putInt("pos", partOfSpeech1);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before returning, so the values are saved before
        // startActivity runs.
        mEditor.commit();

        // No extras are attached; the tapped entry's data is passed only through the "spWords"
        // values committed just above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Runs after the activity has been started, so a shown interstitial appears on top of the
        // new screen.
        mostrarAnuncioInt();
    }

    /**
     * Only appends entries and never clears the list, so a second call would add a duplicate of
     * each of the 34 entries. Every entry passes R.string.musculo_13 as its third argument, and
     * each ".gif" name matches the name of the Videos field and string resource used in the same
     * call.
     */
    private void prepareWordsList() {
        // The first nine entries use key strings of the form "D2_M6_Est_7_<kind>_<n>", where n is
        // the number in the exercise's own name (10 here).
        Word w = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D2_M6_Est_7_Notas_10", "D2_M6_Est_7_Reps_10", "D2_M6_Est_7_Series_10", "D2_M6_Est_7_Peso_10");
        wordsList.add(w);
        w = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D2_M6_Est_7_Notas_11", "D2_M6_Est_7_Reps_11", "D2_M6_Est_7_Series_11", "D2_M6_Est_7_Peso_11");
        wordsList.add(w);
        w = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D2_M6_Est_7_Notas_19", "D2_M6_Est_7_Reps_19", "D2_M6_Est_7_Series_19", "D2_M6_Est_7_Peso_19");
        wordsList.add(w);
        w = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D2_M6_Est_7_Notas_20", "D2_M6_Est_7_Reps_20", "D2_M6_Est_7_Series_20", "D2_M6_Est_7_Peso_20");
        wordsList.add(w);
        w = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D2_M6_Est_7_Notas_30", "D2_M6_Est_7_Reps_30", "D2_M6_Est_7_Series_30", "D2_M6_Est_7_Peso_30");
        wordsList.add(w);
        w = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D2_M6_Est_7_Notas_39", "D2_M6_Est_7_Reps_39", "D2_M6_Est_7_Series_39", "D2_M6_Est_7_Peso_39");
        wordsList.add(w);
        w = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D2_M6_Est_7_Notas_40", "D2_M6_Est_7_Reps_40", "D2_M6_Est_7_Series_40", "D2_M6_Est_7_Peso_40");
        wordsList.add(w);
        w = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D2_M6_Est_7_Notas_67", "D2_M6_Est_7_Reps_67", "D2_M6_Est_7_Series_67", "D2_M6_Est_7_Peso_67");
        wordsList.add(w);
        w = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D2_M6_Est_7_Notas_68", "D2_M6_Est_7_Reps_68", "D2_M6_Est_7_Series_68", "D2_M6_Est_7_Peso_68");
        wordsList.add(w);
        // From here on the key strings switch to "D2_M9_<kind>_<n>", with n running in order from
        // 14 up to 38 on the last entry, regardless of the exercise name.
        w = new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D2_M9_Notas_14", "D2_M9_Reps_14", "D2_M9_Series_14", "D2_M9_Peso_14");
        wordsList.add(w);
        w = new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D2_M9_Notas_15", "D2_M9_Reps_15", "D2_M9_Series_15", "D2_M9_Peso_15");
        wordsList.add(w);
        w = new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D2_M9_Notas_16", "D2_M9_Reps_16", "D2_M9_Series_16", "D2_M9_Peso_16");
        wordsList.add(w);
        w = new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D2_M9_Notas_17", "D2_M9_Reps_17", "D2_M9_Series_17", "D2_M9_Peso_17");
        wordsList.add(w);
        w = new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D2_M9_Notas_18", "D2_M9_Reps_18", "D2_M9_Series_18", "D2_M9_Peso_18");
        wordsList.add(w);
        w = new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D2_M9_Notas_19", "D2_M9_Reps_19", "D2_M9_Series_19", "D2_M9_Peso_19");
        wordsList.add(w);
        w = new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D2_M9_Notas_20", "D2_M9_Reps_20", "D2_M9_Series_20", "D2_M9_Peso_20");
        wordsList.add(w);
        w = new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D2_M9_Notas_21", "D2_M9_Reps_21", "D2_M9_Series_21", "D2_M9_Peso_21");
        wordsList.add(w);
        w = new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D2_M9_Notas_22", "D2_M9_Reps_22", "D2_M9_Series_22", "D2_M9_Peso_22");
        wordsList.add(w);
        w = new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D2_M9_Notas_23", "D2_M9_Reps_23", "D2_M9_Series_23", "D2_M9_Peso_23");
        wordsList.add(w);
        w = new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D2_M9_Notas_24", "D2_M9_Reps_24", "D2_M9_Series_24", "D2_M9_Peso_24");
        wordsList.add(w);
        w = new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D2_M9_Notas_25", "D2_M9_Reps_25", "D2_M9_Series_25", "D2_M9_Peso_25");
        wordsList.add(w);
        w = new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D2_M9_Notas_26", "D2_M9_Reps_26", "D2_M9_Series_26", "D2_M9_Peso_26");
        wordsList.add(w);
        w = new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D2_M9_Notas_27", "D2_M9_Reps_27", "D2_M9_Series_27", "D2_M9_Peso_27");
        wordsList.add(w);
        w = new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D2_M9_Notas_28", "D2_M9_Reps_28", "D2_M9_Series_28", "D2_M9_Peso_28");
        wordsList.add(w);
        w = new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D2_M9_Notas_29", "D2_M9_Reps_29", "D2_M9_Series_29", "D2_M9_Peso_29");
        wordsList.add(w);
        w = new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D2_M9_Notas_30", "D2_M9_Reps_30", "D2_M9_Series_30", "D2_M9_Peso_30");
        wordsList.add(w);
        w = new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D2_M9_Notas_31", "D2_M9_Reps_31", "D2_M9_Series_31", "D2_M9_Peso_31");
        wordsList.add(w);
        w = new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D2_M9_Notas_32", "D2_M9_Reps_32", "D2_M9_Series_32", "D2_M9_Peso_32");
        wordsList.add(w);
        w = new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D2_M9_Notas_33", "D2_M9_Reps_33", "D2_M9_Series_33", "D2_M9_Peso_33");
        wordsList.add(w);
        w = new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D2_M9_Notas_34", "D2_M9_Reps_34", "D2_M9_Series_34", "D2_M9_Peso_34");
        wordsList.add(w);
        w = new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D2_M9_Notas_35", "D2_M9_Reps_35", "D2_M9_Series_35", "D2_M9_Peso_35");
        wordsList.add(w);
        w = new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D2_M9_Notas_36", "D2_M9_Reps_36", "D2_M9_Series_36", "D2_M9_Peso_36");
        wordsList.add(w);
        w = new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D2_M9_Notas_37", "D2_M9_Reps_37", "D2_M9_Series_37", "D2_M9_Peso_37");
        wordsList.add(w);
        w = new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D2_M9_Notas_38", "D2_M9_Reps_38", "D2_M9_Series_38", "D2_M9_Peso_38");
        wordsList.add(w);
    }
    // Solo se muestra el anuncio si no hay suscripcion ni compra activa
    private void mostrarAnuncioInt() {
        // Checks three subscription keys and one purchase key; if any one of them is true, the ad
        // logic is skipped entirely.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null before the first load finishes, after a failed load, and right
            // after an ad has been shown; in any of these cases the tap shows no ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field before reloading means the same ad object cannot be shown
                // twice, and taps before the next load completes see null and show nothing.
                mInterstitialAd = null;
                // Starts loading the next ad with the same unit id and callbacks as onCreateView,
                // so one ad at most is held ready at a time.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback(){
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

}
