/*
 * Shows one fixed day's routine of exercise entries as a single-column list, and remembers which
 * entry was tapped. On a tap, the entry's fields are copied into the "spWords" preference store
 * under fixed keys and WordActivity is started. After that, an interstitial ad is shown if one is
 * loaded and none of four subscription or purchase flags in "MyPrfSplits" is set. The ad field is
 * filled asynchronously by load callbacks, set to null once shown, and refilled by a fresh load.
 * onCreateView must run before any tap, because it creates the preference handle and the list that
 * itemClicked reads.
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The fragment registers itself with the adapter as its click listener, so taps on rows arrive in
 * itemClicked with the adapter position.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {
    /**
     * Holds the latest loaded interstitial, or null while none is ready, after a failed load, or
     * right after one has been shown. Only the load callbacks and mostrarAnuncioInt write it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The "spWords" store that receives the tapped entry's fields; it is assigned in onCreateView,
     * so itemClicked depends on the view having been created.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The same list instance is handed to the adapter, so a position reported by the adapter
     * indexes directly into this list.
     */
    private List<Word> wordsList;
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Mode 0 is the numeric value of Context.MODE_PRIVATE. getActivity is only non-null while the
     * fragment is attached, so the helpers below must not run after detachment.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written reads as false, so a user with no stored flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same store and default as the subscription check; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Builds the view, starts the SDK and the first ad load, then wires the list. The list is
     * filled before the view is returned, so the first layout pass already sees every entry
     * without a notify call.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The first ad is requested as soon as the view is built. Success stores the ad and
        // failure stores null, so later code only has to test for null to know whether an ad is
        // ready.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        // A separate store from "MyPrfSplits": this one carries the selected entry's data to the
        // next screen.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; prepareWordsList fills that same
        // instance a few lines later.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a one-column list, with one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return v;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter and indexes wordsList directly; a position outside
        // the 39 entries would throw IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every tap writes the same nine keys, so the store only ever holds the most recently
        // tapped entry, replacing the previous values.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously on the calling thread before WordActivity is launched on the
        // next lines.
        mEditor.commit();
        // The activity is started first and the ad is requested afterwards, so an interstitial,
        // when shown, appears over the newly opened screen.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        mostrarAnuncioInt();
    }

    /**
     * Appends 39 entries in display order: 32 "est_" exercises followed by 7 "z" exercises. Each
     * entry gets a Videos value, two string resources, a gif file name, a description resource and
     * four key strings. Every entry uses the same R.string.musculo_2. The method appends without
     * clearing, so a second call would duplicate every row.
     */
    private void prepareWordsList() {
        // For the "est_" entries, the four trailing strings follow the pattern
        // "D7_M2_Est_2_<field>_<nn>", where nn is the exercise number. For example, est_03 gets
        // "D7_M2_Est_2_Notas_03" through "D7_M2_Est_2_Peso_03".
        Word word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, "est_03.gif", R.string.Desc_est_03, "D7_M2_Est_2_Notas_03", "D7_M2_Est_2_Reps_03", "D7_M2_Est_2_Series_03", "D7_M2_Est_2_Peso_03");
        wordsList.add(word);
        word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, "est_04.gif", R.string.Desc_est_04, "D7_M2_Est_2_Notas_04", "D7_M2_Est_2_Reps_04", "D7_M2_Est_2_Series_04", "D7_M2_Est_2_Peso_04");
        wordsList.add(word);
        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, "est_05.gif", R.string.Desc_est_05, "D7_M2_Est_2_Notas_05", "D7_M2_Est_2_Reps_05", "D7_M2_Est_2_Series_05", "D7_M2_Est_2_Peso_05");
        wordsList.add(word);
        word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, "est_07.gif", R.string.Desc_est_07, "D7_M2_Est_2_Notas_07", "D7_M2_Est_2_Reps_07", "D7_M2_Est_2_Series_07", "D7_M2_Est_2_Peso_07");
        wordsList.add(word);
        word = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, "est_14.gif", R.string.Desc_est_14, "D7_M2_Est_2_Notas_14", "D7_M2_Est_2_Reps_14", "D7_M2_Est_2_Series_14", "D7_M2_Est_2_Peso_14");
        wordsList.add(word);
        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, "est_28.gif", R.string.Desc_est_28, "D7_M2_Est_2_Notas_28", "D7_M2_Est_2_Reps_28", "D7_M2_Est_2_Series_28", "D7_M2_Est_2_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, "est_29.gif", R.string.Desc_est_29, "D7_M2_Est_2_Notas_29", "D7_M2_Est_2_Reps_29", "D7_M2_Est_2_Series_29", "D7_M2_Est_2_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, "est_30.gif", R.string.Desc_est_30, "D7_M2_Est_2_Notas_30", "D7_M2_Est_2_Reps_30", "D7_M2_Est_2_Series_30", "D7_M2_Est_2_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, "est_33.gif", R.string.Desc_est_33, "D7_M2_Est_2_Notas_33", "D7_M2_Est_2_Reps_33", "D7_M2_Est_2_Series_33", "D7_M2_Est_2_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, "est_34.gif", R.string.Desc_est_34, "D7_M2_Est_2_Notas_34", "D7_M2_Est_2_Reps_34", "D7_M2_Est_2_Series_34", "D7_M2_Est_2_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, "est_35.gif", R.string.Desc_est_35, "D7_M2_Est_2_Notas_35", "D7_M2_Est_2_Reps_35", "D7_M2_Est_2_Series_35", "D7_M2_Est_2_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, "est_36.gif", R.string.Desc_est_36, "D7_M2_Est_2_Notas_36", "D7_M2_Est_2_Reps_36", "D7_M2_Est_2_Series_36", "D7_M2_Est_2_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, "est_37.gif", R.string.Desc_est_37, "D7_M2_Est_2_Notas_37", "D7_M2_Est_2_Reps_37", "D7_M2_Est_2_Series_37", "D7_M2_Est_2_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, "est_38.gif", R.string.Desc_est_38, "D7_M2_Est_2_Notas_38", "D7_M2_Est_2_Reps_38", "D7_M2_Est_2_Series_38", "D7_M2_Est_2_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, "est_40.gif", R.string.Desc_est_40, "D7_M2_Est_2_Notas_40", "D7_M2_Est_2_Reps_40", "D7_M2_Est_2_Series_40", "D7_M2_Est_2_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, "est_45.gif", R.string.Desc_est_45, "D7_M2_Est_2_Notas_45", "D7_M2_Est_2_Reps_45", "D7_M2_Est_2_Series_45", "D7_M2_Est_2_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, "est_46.gif", R.string.Desc_est_46, "D7_M2_Est_2_Notas_46", "D7_M2_Est_2_Reps_46", "D7_M2_Est_2_Series_46", "D7_M2_Est_2_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, "est_48.gif", R.string.Desc_est_48, "D7_M2_Est_2_Notas_48", "D7_M2_Est_2_Reps_48", "D7_M2_Est_2_Series_48", "D7_M2_Est_2_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, "est_52.gif", R.string.Desc_est_52, "D7_M2_Est_2_Notas_52", "D7_M2_Est_2_Reps_52", "D7_M2_Est_2_Series_52", "D7_M2_Est_2_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, "est_55.gif", R.string.Desc_est_55, "D7_M2_Est_2_Notas_55", "D7_M2_Est_2_Reps_55", "D7_M2_Est_2_Series_55", "D7_M2_Est_2_Peso_55");
        wordsList.add(word);
        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, "est_58.gif", R.string.Desc_est_58, "D7_M2_Est_2_Notas_58", "D7_M2_Est_2_Reps_58", "D7_M2_Est_2_Series_58", "D7_M2_Est_2_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, "est_63.gif", R.string.Desc_est_63, "D7_M2_Est_2_Notas_63", "D7_M2_Est_2_Reps_63", "D7_M2_Est_2_Series_63", "D7_M2_Est_2_Peso_63");
        wordsList.add(word);
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, "est_64.gif", R.string.Desc_est_64, "D7_M2_Est_2_Notas_64", "D7_M2_Est_2_Reps_64", "D7_M2_Est_2_Series_64", "D7_M2_Est_2_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, "est_70.gif", R.string.Desc_est_70, "D7_M2_Est_2_Notas_70", "D7_M2_Est_2_Reps_70", "D7_M2_Est_2_Series_70", "D7_M2_Est_2_Peso_70");
        wordsList.add(word);
        word = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, "est_71.gif", R.string.Desc_est_71, "D7_M2_Est_2_Notas_71", "D7_M2_Est_2_Reps_71", "D7_M2_Est_2_Series_71", "D7_M2_Est_2_Peso_71");
        wordsList.add(word);
        word = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, "est_72.gif", R.string.Desc_est_72, "D7_M2_Est_2_Notas_72", "D7_M2_Est_2_Reps_72", "D7_M2_Est_2_Series_72", "D7_M2_Est_2_Peso_72");
        wordsList.add(word);
        word = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, "est_73.gif", R.string.Desc_est_73, "D7_M2_Est_2_Notas_73", "D7_M2_Est_2_Reps_73", "D7_M2_Est_2_Series_73", "D7_M2_Est_2_Peso_73");
        wordsList.add(word);
        word = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, "est_74.gif", R.string.Desc_est_74, "D7_M2_Est_2_Notas_74", "D7_M2_Est_2_Reps_74", "D7_M2_Est_2_Series_74", "D7_M2_Est_2_Peso_74");
        wordsList.add(word);
        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, "est_75.gif", R.string.Desc_est_75, "D7_M2_Est_2_Notas_75", "D7_M2_Est_2_Reps_75", "D7_M2_Est_2_Series_75", "D7_M2_Est_2_Peso_75");
        wordsList.add(word);
        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, "est_76.gif", R.string.Desc_est_76, "D7_M2_Est_2_Notas_76", "D7_M2_Est_2_Reps_76", "D7_M2_Est_2_Series_76", "D7_M2_Est_2_Peso_76");
        wordsList.add(word);
        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, "est_77.gif", R.string.Desc_est_77, "D7_M2_Est_2_Notas_77", "D7_M2_Est_2_Reps_77", "D7_M2_Est_2_Series_77", "D7_M2_Est_2_Peso_77");
        wordsList.add(word);
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, "est_78.gif", R.string.Desc_est_78, "D7_M2_Est_2_Notas_78", "D7_M2_Est_2_Reps_78", "D7_M2_Est_2_Series_78", "D7_M2_Est_2_Peso_78");
        wordsList.add(word);
        // The last seven entries switch to keys of the form "D7_M2_<field>_<n>", with n running
        // from 32 to 38 in list order instead of matching the exercise number. For example, z18
        // uses "_32" and z101 uses "_38".
        word = new Word(Videos.z18, R.string.z18, R.string.musculo_2, "z18.gif", R.string.Desc_z18, "D7_M2_Notas_32", "D7_M2_Reps_32", "D7_M2_Series_32", "D7_M2_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_2, "z34.gif", R.string.Desc_z34, "D7_M2_Notas_33", "D7_M2_Reps_33", "D7_M2_Series_33", "D7_M2_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_2, "z56.gif", R.string.Desc_z56, "D7_M2_Notas_34", "D7_M2_Reps_34", "D7_M2_Series_34", "D7_M2_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59, R.string.musculo_2, "z59.gif", R.string.Desc_z59, "D7_M2_Notas_35", "D7_M2_Reps_35", "D7_M2_Series_35", "D7_M2_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z86, R.string.z86, R.string.musculo_2, "z86.gif", R.string.Desc_z86, "D7_M2_Notas_36", "D7_M2_Reps_36", "D7_M2_Series_36", "D7_M2_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z100, R.string.z100, R.string.musculo_2, "z100.gif", R.string.Desc_z100, "D7_M2_Notas_37", "D7_M2_Reps_37", "D7_M2_Series_37", "D7_M2_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_2, "z101.gif", R.string.Desc_z101, "D7_M2_Notas_38", "D7_M2_Reps_38", "D7_M2_Series_38", "D7_M2_Peso_38");
        wordsList.add(word);
    }
    /**
     * Shows the ad only when all four flags read false and an ad is loaded. For example, with the
     * monthly flag true the first test fails and nothing happens, and the loaded ad stays stored.
     * With no flags set but mInterstitialAd null, the method also does nothing and requests no new
     * load.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // show is given the hosting activity, so the fragment has to be attached when a
                // tap arrives.
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps the same ad from being shown twice.
                // Until the reload below finishes, further taps skip the ad.
                mInterstitialAd = null;
                // Requests the next ad with the same unit id and the same store-or-null callbacks
                // as the first load, so each shown ad is followed by one new load.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
