/*
 * A fragment that lists a fixed set of stretching exercises in a single-column RecyclerView and
 * opens WordActivity when one is tapped. Before starting that activity, it writes the tapped
 * exercise's fields into the "spWords" preferences. onCreateView builds the list and starts
 * loading an interstitial ad. The ad is kept in mInterstitialAd and is shown after a tap only when
 * none of the subscription or pro flags in "MyPrfSplits" are true. onCreateView must run before
 * itemClicked, because it creates wordsList and mSharedPreferences, and itemClicked uses both.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's ClickListener in onCreateView, so taps on rows come back to
 * itemClicked with the tapped row's position.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Holds a loaded ad ready to show. It is null before the first load finishes, after a failed
     * load, and from the moment an ad is shown until the next load succeeds.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Opens "MyPrfSplits", a separate file from "spWords", where the purchase flags are read.
     * getActivity() returns null when the fragment is not attached, so this should only be called
     * while attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key is missing, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String purchaseItemName) {
        SharedPreferences preferences = this.getPreferenceObject();
        return preferences.getBoolean(purchaseItemName, false);
    }

    /**
     * Does the same lookup on the same file with the same false default as the subscription
     * getter; only the name differs.
     */
    public boolean getPurchaseItemValueFromPref(String purchasedItemName) {
        SharedPreferences preferences = this.getPreferenceObject();
        return preferences.getBoolean(purchasedItemName, false);
    }

    RecyclerAdapter2 mRecyclerAdapter;

    private RecyclerView mRecyclerView;
    /**
     * itemClicked indexes this list directly with the adapter position, so row order is the order
     * in which prepareWordsList adds entries.
     */
    private List<Word> wordsList;

    /**
     * Points at "spWords", which holds only the most recently tapped exercise; every click
     * overwrites the same keys. mEditor is recreated on each click.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; the callback later stores the ad or clears the field. The ad
        // unit id comes from a string resource, so changing it needs no code change. The same load
        // code is repeated in mostrarAnuncioInt.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Uses MiRutina1Frag2.this because, inside the anonymous callback, plain this
                // refers to the callback object.
                MiRutina1Frag2.this.mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                MiRutina1Frag2.this.mInterstitialAd = null;
            }
        });

        // Must be assigned before any tap, since itemClicked calls edit() on it without a null
        // check.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the same wordsList instance that prepareWordsList fills below.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays rows out one per line, like a vertical
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached, so the list is filled before onCreateView returns
        // the view.
        prepareWordsList();

        return view;
    }


    @Override
    public void itemClicked(View view, int position) {

        // The position must lie between 0 and wordsList.size() - 1; any other value makes get
        // throw IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int wordRes = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();


        // Writes nine fields under fixed keys. int fields go through putInt and String fields
        // through putString, so the reader must use the matching getter type for each key.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordRes);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() writes synchronously and returns only once the values are stored, so they are
        // in place before WordActivity is started on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        // Runs after startActivity, so any ad is shown on top of the newly launched screen.
        mostrarAnuncioInt();
    }


    /**
     * Adds 39 exercises in display order. Each entry combines a Videos constant, several R.string
     * resources, a gif file name and four key-like strings. All entries share R.string.musculo_2.
     * For the est_ entries, the numeric suffix of the four trailing strings matches the exercise
     * number: est_03 uses "D2_M2_Est_2_Notas_03" and so on. To add an exercise, add another
     * construction and add call; the adapter positions follow automatically.
     */
    private void prepareWordsList() {
        Word word31 = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, "est_03.gif", R.string.Desc_est_03, "D2_M2_Est_2_Notas_03", "D2_M2_Est_2_Reps_03", "D2_M2_Est_2_Series_03", "D2_M2_Est_2_Peso_03");
        wordsList.add(word31);

        Word word32 = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, "est_04.gif", R.string.Desc_est_04, "D2_M2_Est_2_Notas_04", "D2_M2_Est_2_Reps_04", "D2_M2_Est_2_Series_04", "D2_M2_Est_2_Peso_04");
        wordsList.add(word32);

        Word word33 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, "est_05.gif", R.string.Desc_est_05, "D2_M2_Est_2_Notas_05", "D2_M2_Est_2_Reps_05", "D2_M2_Est_2_Series_05", "D2_M2_Est_2_Peso_05");
        wordsList.add(word33);

        Word word34 = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, "est_07.gif", R.string.Desc_est_07, "D2_M2_Est_2_Notas_07", "D2_M2_Est_2_Reps_07", "D2_M2_Est_2_Series_07", "D2_M2_Est_2_Peso_07");
        wordsList.add(word34);

        Word word35 = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, "est_14.gif", R.string.Desc_est_14, "D2_M2_Est_2_Notas_14", "D2_M2_Est_2_Reps_14", "D2_M2_Est_2_Series_14", "D2_M2_Est_2_Peso_14");
        wordsList.add(word35);

        Word word36 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, "est_28.gif", R.string.Desc_est_28, "D2_M2_Est_2_Notas_28", "D2_M2_Est_2_Reps_28", "D2_M2_Est_2_Series_28", "D2_M2_Est_2_Peso_28");
        wordsList.add(word36);

        Word word37 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, "est_29.gif", R.string.Desc_est_29, "D2_M2_Est_2_Notas_29", "D2_M2_Est_2_Reps_29", "D2_M2_Est_2_Series_29", "D2_M2_Est_2_Peso_29");
        wordsList.add(word37);

        Word word38 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, "est_30.gif", R.string.Desc_est_30, "D2_M2_Est_2_Notas_30", "D2_M2_Est_2_Reps_30", "D2_M2_Est_2_Series_30", "D2_M2_Est_2_Peso_30");
        wordsList.add(word38);

        Word word39 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, "est_33.gif", R.string.Desc_est_33, "D2_M2_Est_2_Notas_33", "D2_M2_Est_2_Reps_33", "D2_M2_Est_2_Series_33", "D2_M2_Est_2_Peso_33");
        wordsList.add(word39);

        Word word40 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, "est_34.gif", R.string.Desc_est_34, "D2_M2_Est_2_Notas_34", "D2_M2_Est_2_Reps_34", "D2_M2_Est_2_Series_34", "D2_M2_Est_2_Peso_34");
        wordsList.add(word40);

        Word word41 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, "est_35.gif", R.string.Desc_est_35, "D2_M2_Est_2_Notas_35", "D2_M2_Est_2_Reps_35", "D2_M2_Est_2_Series_35", "D2_M2_Est_2_Peso_35");
        wordsList.add(word41);

        Word word42 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, "est_36.gif", R.string.Desc_est_36, "D2_M2_Est_2_Notas_36", "D2_M2_Est_2_Reps_36", "D2_M2_Est_2_Series_36", "D2_M2_Est_2_Peso_36");
        wordsList.add(word42);

        Word word43 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, "est_37.gif", R.string.Desc_est_37, "D2_M2_Est_2_Notas_37", "D2_M2_Est_2_Reps_37", "D2_M2_Est_2_Series_37", "D2_M2_Est_2_Peso_37");
        wordsList.add(word43);

        Word word44 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, "est_38.gif", R.string.Desc_est_38, "D2_M2_Est_2_Notas_38", "D2_M2_Est_2_Reps_38", "D2_M2_Est_2_Series_38", "D2_M2_Est_2_Peso_38");
        wordsList.add(word44);

        Word word45 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, "est_40.gif", R.string.Desc_est_40, "D2_M2_Est_2_Notas_40", "D2_M2_Est_2_Reps_40", "D2_M2_Est_2_Series_40", "D2_M2_Est_2_Peso_40");
        wordsList.add(word45);

        Word word46 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, "est_45.gif", R.string.Desc_est_45, "D2_M2_Est_2_Notas_45", "D2_M2_Est_2_Reps_45", "D2_M2_Est_2_Series_45", "D2_M2_Est_2_Peso_45");
        wordsList.add(word46);

        Word word47 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, "est_46.gif", R.string.Desc_est_46, "D2_M2_Est_2_Notas_46", "D2_M2_Est_2_Reps_46", "D2_M2_Est_2_Series_46", "D2_M2_Est_2_Peso_46");
        wordsList.add(word47);

        Word word48 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, "est_48.gif", R.string.Desc_est_48, "D2_M2_Est_2_Notas_48", "D2_M2_Est_2_Reps_48", "D2_M2_Est_2_Series_48", "D2_M2_Est_2_Peso_48");
        wordsList.add(word48);

        Word word49 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, "est_52.gif", R.string.Desc_est_52, "D2_M2_Est_2_Notas_52", "D2_M2_Est_2_Reps_52", "D2_M2_Est_2_Series_52", "D2_M2_Est_2_Peso_52");
        wordsList.add(word49);

        Word word50 = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, "est_55.gif", R.string.Desc_est_55, "D2_M2_Est_2_Notas_55", "D2_M2_Est_2_Reps_55", "D2_M2_Est_2_Series_55", "D2_M2_Est_2_Peso_55");
        wordsList.add(word50);

        Word word51 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, "est_58.gif", R.string.Desc_est_58, "D2_M2_Est_2_Notas_58", "D2_M2_Est_2_Reps_58", "D2_M2_Est_2_Series_58", "D2_M2_Est_2_Peso_58");
        wordsList.add(word51);

        Word word52 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, "est_63.gif", R.string.Desc_est_63, "D2_M2_Est_2_Notas_63", "D2_M2_Est_2_Reps_63", "D2_M2_Est_2_Series_63", "D2_M2_Est_2_Peso_63");
        wordsList.add(word52);

        Word word53 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, "est_64.gif", R.string.Desc_est_64, "D2_M2_Est_2_Notas_64", "D2_M2_Est_2_Reps_64", "D2_M2_Est_2_Series_64", "D2_M2_Est_2_Peso_64");
        wordsList.add(word53);

        Word word54 = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, "est_70.gif", R.string.Desc_est_70, "D2_M2_Est_2_Notas_70", "D2_M2_Est_2_Reps_70", "D2_M2_Est_2_Series_70", "D2_M2_Est_2_Peso_70");
        wordsList.add(word54);

        Word word55 = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, "est_71.gif", R.string.Desc_est_71, "D2_M2_Est_2_Notas_71", "D2_M2_Est_2_Reps_71", "D2_M2_Est_2_Series_71", "D2_M2_Est_2_Peso_71");
        wordsList.add(word55);

        Word word56 = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, "est_72.gif", R.string.Desc_est_72, "D2_M2_Est_2_Notas_72", "D2_M2_Est_2_Reps_72", "D2_M2_Est_2_Series_72", "D2_M2_Est_2_Peso_72");
        wordsList.add(word56);

        Word word57 = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, "est_73.gif", R.string.Desc_est_73, "D2_M2_Est_2_Notas_73", "D2_M2_Est_2_Reps_73", "D2_M2_Est_2_Series_73", "D2_M2_Est_2_Peso_73");
        wordsList.add(word57);

        Word word58 = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, "est_74.gif", R.string.Desc_est_74, "D2_M2_Est_2_Notas_74", "D2_M2_Est_2_Reps_74", "D2_M2_Est_2_Series_74", "D2_M2_Est_2_Peso_74");
        wordsList.add(word58);

        Word word59 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, "est_75.gif", R.string.Desc_est_75, "D2_M2_Est_2_Notas_75", "D2_M2_Est_2_Reps_75", "D2_M2_Est_2_Series_75", "D2_M2_Est_2_Peso_75");
        wordsList.add(word59);

        Word word60 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, "est_76.gif", R.string.Desc_est_76, "D2_M2_Est_2_Notas_76", "D2_M2_Est_2_Reps_76", "D2_M2_Est_2_Series_76", "D2_M2_Est_2_Peso_76");
        wordsList.add(word60);

        Word word61 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, "est_77.gif", R.string.Desc_est_77, "D2_M2_Est_2_Notas_77", "D2_M2_Est_2_Reps_77", "D2_M2_Est_2_Series_77", "D2_M2_Est_2_Peso_77");
        wordsList.add(word61);

        Word word62 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, "est_78.gif", R.string.Desc_est_78, "D2_M2_Est_2_Notas_78", "D2_M2_Est_2_Reps_78", "D2_M2_Est_2_Series_78", "D2_M2_Est_2_Peso_78");
        wordsList.add(word62);

        // The z entries switch to a different string pattern without "Est_2". They use a running
        // suffix from 32 for z18 to 38 for z101, not the exercise number.
        Word word63 = new Word(Videos.z18, R.string.z18, R.string.musculo_2, "z18.gif", R.string.Desc_z18, "D2_M2_Notas_32", "D2_M2_Reps_32", "D2_M2_Series_32", "D2_M2_Peso_32");
        wordsList.add(word63);

        Word word64 = new Word(Videos.z34, R.string.z34, R.string.musculo_2, "z34.gif", R.string.Desc_z34, "D2_M2_Notas_33", "D2_M2_Reps_33", "D2_M2_Series_33", "D2_M2_Peso_33");
        wordsList.add(word64);

        Word word65 = new Word(Videos.z56, R.string.z56, R.string.musculo_2, "z56.gif", R.string.Desc_z56, "D2_M2_Notas_34", "D2_M2_Reps_34", "D2_M2_Series_34", "D2_M2_Peso_34");
        wordsList.add(word65);

        Word word66 = new Word(Videos.z59, R.string.z59, R.string.musculo_2, "z59.gif", R.string.Desc_z59, "D2_M2_Notas_35", "D2_M2_Reps_35", "D2_M2_Series_35", "D2_M2_Peso_35");
        wordsList.add(word66);

        Word word67 = new Word(Videos.z86, R.string.z86, R.string.musculo_2, "z86.gif", R.string.Desc_z86, "D2_M2_Notas_36", "D2_M2_Reps_36", "D2_M2_Series_36", "D2_M2_Peso_36");
        wordsList.add(word67);

        Word word68 = new Word(Videos.z100, R.string.z100, R.string.musculo_2, "z100.gif", R.string.Desc_z100 ,"D2_M2_Notas_37", "D2_M2_Reps_37", "D2_M2_Series_37", "D2_M2_Peso_37");
        wordsList.add(word68);

        Word word69 = new Word(Videos.z101, R.string.z101, R.string.musculo_2, "z101.gif", R.string.Desc_z101, "D2_M2_Notas_38", "D2_M2_Reps_38", "D2_M2_Series_38", "D2_M2_Peso_38");
        wordsList.add(word69);
    }

    // Shows the interstitial only when the user has no subscription or pro purchase
    private void mostrarAnuncioInt() {
        // Checks three subscription keys and the pro purchase key. If any one is true, the empty
        // branch runs and nothing is shown. Since every key defaults to false, a fresh install
        // with no stored flags falls into the else branch.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {

        }else{
            // When no ad is ready, because it is still loading, a load failed, or an ad was just
            // used, nothing is shown and no new load is started here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show so the same ad object cannot be shown on a
                // later tap. It stays null until the reload below stores a fresh ad.
                mInterstitialAd = null;
                // Requests the next ad immediately, so one may be ready for the following tap. A
                // failure leaves the field null, and ads stop until the fragment's view is created
                // again.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MiRutina1Frag2.this.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        MiRutina1Frag2.this.mInterstitialAd = null;
                    }
                });
            }
        }
    }
}
