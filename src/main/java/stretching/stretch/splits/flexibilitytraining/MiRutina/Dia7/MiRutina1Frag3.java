/*
 * Shows a one-column list of 82 exercise entries. Tapping an entry hands its details to
 * WordActivity through a preferences file and may then show a full-screen ad. onCreateView sets up
 * the RecyclerView, registers this fragment as the adapter's click listener and fills wordsList,
 * whose order fixes the positions that itemClicked receives. mInterstitialAd is shared: the load
 * callbacks fill it, and mostrarAnuncioInt empties it when it shows the ad and then requests a new
 * one. The ad is skipped whenever any subscription or purchase flag stored in "MyPrfSplits" is
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener{

    /**
     * Rows in display order; an adapter position passed to itemClicked is used directly as an
     * index into this list, so it is only filled here and never reordered afterwards.
     */
    private List<Word> wordsList;
    /**
     * Handle to the "spWords" file that itemClicked overwrites with the tapped row's fields before
     * WordActivity starts; it is set in onCreateView, so a click can only arrive after that.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Created anew on every click rather than reused, so each click starts a fresh batch of edits
     * that commit ends.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Holds wordsList from construction and reports taps back to itemClicked through the listener
     * set in onCreateView.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load succeeds, after a load fails, and right after the ad is shown;
     * mostrarAnuncioInt treats null as "nothing ready" and shows nothing.
     */
    private InterstitialAd mInterstitialAd;

    // Shared preferences para compras y suscripciones
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity() is dereferenced directly, so this only
        // works while the fragment is attached to an activity.
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    public boolean getSubscribeItemValueFromPref(String id) {
        // A flag that was never written counts as not subscribed, because the lookup defaults to
        // false.
        return getPreferenceObject().getBoolean(id, false);
    }

    public boolean getPurchaseItemValueFromPref(String id) {
        // Does the same boolean lookup as the subscription check; only the name differs, and a
        // missing key again reads as false.
        return getPreferenceObject().getBoolean(id, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the load below is issued right away without
        // waiting for initialization to report back.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {   }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The first interstitial request; its result arrives later through the callback, so a tap
        // made before it lands finds mInterstitialAd still null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stores the ready ad so that the next call to mostrarAnuncioInt can show
                        // it.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the slot on failure keeps mostrarAnuncioInt from calling show
                        // on a missing ad.
                        mInterstitialAd = null;
                    }
                });

        // This is a separate file from "MyPrfSplits"; it carries only the per-tap exercise
        // details, while that file holds the purchase flags.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives wordsList while it is still empty; prepareWordsList fills it at the
        // end of this method, before onCreateView returns and the view is first laid out.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // Declares that item changes do not alter the RecyclerView's own size, which lets it skip
        // re-measuring itself when rows change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With a span count of 1 the GridLayoutManager places one row per line, so the grid reads
        // as a plain vertical list; raising it would put that many entries side by side.
        int span = 1;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached, and no change notification follows, so the rows must
        // be in place before this method returns.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // Each row's fields are read once here and then written under fixed keys, so the receiving
        // screen always sees one complete entry.
        Word word = wordsList.get(position);
        int id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();

        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // All nine keys are written on every tap, so a previously opened entry never leaves stale
        // values behind for a field of the new one.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);

        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before startActivity runs, so the new values are already
        // stored when WordActivity starts.
        mEditor.commit();

        // The detail screen gets no extras; every value it might need travels through the
        // "spWords" file written just above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Called after startActivity, so for non-paying users the ad check runs on every tap,
        // right after the detail screen is requested.
        mostrarAnuncioInt();
    }

    // Lista
    private void prepareWordsList() {

// FILA VIDEOS
        Word word7 = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, "est_01.gif", R.string.Desc_est_01, "D7_M3_Est_3_Notas_01", "D7_M3_Est_3_Reps_01", "D7_M3_Est_3_Series_01", "D7_M3_Est_3_Peso_01");
        // Each entry takes a Videos constant, a name resource, the shared musculo_12 resource, a
        // gif file name, a description resource and four strings. In this first block of 41 rows
        // those strings follow "D7_M3_Est_3_<Notas|Reps|Series|Peso>_NN", where NN matches the
        // exercise number, for example est_01 gives "D7_M3_Est_3_Reps_01".
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, "est_02.gif", R.string.Desc_est_02, "D7_M3_Est_3_Notas_02", "D7_M3_Est_3_Reps_02", "D7_M3_Est_3_Series_02", "D7_M3_Est_3_Peso_02");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, "est_08.gif", R.string.Desc_est_08, "D7_M3_Est_3_Notas_08", "D7_M3_Est_3_Reps_08", "D7_M3_Est_3_Series_08", "D7_M3_Est_3_Peso_08");
        wordsList.add(word9);
        Word word10 = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, "est_09.gif", R.string.Desc_est_09, "D7_M3_Est_3_Notas_09", "D7_M3_Est_3_Reps_09", "D7_M3_Est_3_Series_09", "D7_M3_Est_3_Peso_09");
        wordsList.add(word10);
        Word word11 = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, "est_12.gif", R.string.Desc_est_12, "D7_M3_Est_3_Notas_12", "D7_M3_Est_3_Reps_12", "D7_M3_Est_3_Series_12", "D7_M3_Est_3_Peso_12");
        wordsList.add(word11);
        Word word12 = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, "est_13.gif", R.string.Desc_est_13, "D7_M3_Est_3_Notas_13", "D7_M3_Est_3_Reps_13", "D7_M3_Est_3_Series_13", "D7_M3_Est_3_Peso_13");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, "est_15.gif", R.string.Desc_est_15, "D7_M3_Est_3_Notas_15", "D7_M3_Est_3_Reps_15", "D7_M3_Est_3_Series_15", "D7_M3_Est_3_Peso_15");
        wordsList.add(word13);
        Word word14 = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, "est_16.gif", R.string.Desc_est_16, "D7_M3_Est_3_Notas_16", "D7_M3_Est_3_Reps_16", "D7_M3_Est_3_Series_16", "D7_M3_Est_3_Peso_16");
        wordsList.add(word14);
        Word word15 = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, "est_17.gif", R.string.Desc_est_17, "D7_M3_Est_3_Notas_17", "D7_M3_Est_3_Reps_17", "D7_M3_Est_3_Series_17", "D7_M3_Est_3_Peso_17");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, "est_18.gif", R.string.Desc_est_18, "D7_M3_Est_3_Notas_18", "D7_M3_Est_3_Reps_18", "D7_M3_Est_3_Series_18", "D7_M3_Est_3_Peso_18");
        wordsList.add(word16);
        Word word17 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, "est_19.gif", R.string.Desc_est_19, "D7_M3_Est_3_Notas_19", "D7_M3_Est_3_Reps_19", "D7_M3_Est_3_Series_19", "D7_M3_Est_3_Peso_19");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, "est_20.gif", R.string.Desc_est_20, "D7_M3_Est_3_Notas_20", "D7_M3_Est_3_Reps_20", "D7_M3_Est_3_Series_20", "D7_M3_Est_3_Peso_20");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, "est_21.gif", R.string.Desc_est_21, "D7_M3_Est_3_Notas_21", "D7_M3_Est_3_Reps_21", "D7_M3_Est_3_Series_21", "D7_M3_Est_3_Peso_21");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, "est_22.gif", R.string.Desc_est_22, "D7_M3_Est_3_Notas_22", "D7_M3_Est_3_Reps_22", "D7_M3_Est_3_Series_22", "D7_M3_Est_3_Peso_22");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, "est_23.gif", R.string.Desc_est_23, "D7_M3_Est_3_Notas_23", "D7_M3_Est_3_Reps_23", "D7_M3_Est_3_Series_23", "D7_M3_Est_3_Peso_23");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, "est_24.gif", R.string.Desc_est_24, "D7_M3_Est_3_Notas_24", "D7_M3_Est_3_Reps_24", "D7_M3_Est_3_Series_24", "D7_M3_Est_3_Peso_24");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, "est_25.gif", R.string.Desc_est_25, "D7_M3_Est_3_Notas_25", "D7_M3_Est_3_Reps_25", "D7_M3_Est_3_Series_25", "D7_M3_Est_3_Peso_25");
        wordsList.add(word23);
        // The est numbering skips from 25 to 41 here, and the NN suffix in the four strings skips
        // with it because it copies the exercise number rather than counting rows.
        Word word24 = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, "est_41.gif", R.string.Desc_est_41, "D7_M3_Est_3_Notas_41", "D7_M3_Est_3_Reps_41", "D7_M3_Est_3_Series_41", "D7_M3_Est_3_Peso_41");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, "est_42.gif", R.string.Desc_est_42, "D7_M3_Est_3_Notas_42", "D7_M3_Est_3_Reps_42", "D7_M3_Est_3_Series_42", "D7_M3_Est_3_Peso_42");
        wordsList.add(word25);
        Word word26 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, "est_43.gif", R.string.Desc_est_43, "D7_M3_Est_3_Notas_43", "D7_M3_Est_3_Reps_43", "D7_M3_Est_3_Series_43", "D7_M3_Est_3_Peso_43");
        wordsList.add(word26);
        Word word27 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, "est_44.gif", R.string.Desc_est_44, "D7_M3_Est_3_Notas_44", "D7_M3_Est_3_Reps_44", "D7_M3_Est_3_Series_44", "D7_M3_Est_3_Peso_44");
        wordsList.add(word27);
        Word word28 = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, "est_47.gif", R.string.Desc_est_47, "D7_M3_Est_3_Notas_47", "D7_M3_Est_3_Reps_47", "D7_M3_Est_3_Series_47", "D7_M3_Est_3_Peso_47");
        wordsList.add(word28);
        Word word29 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, "est_48.gif", R.string.Desc_est_48, "D7_M3_Est_3_Notas_48", "D7_M3_Est_3_Reps_48", "D7_M3_Est_3_Series_48", "D7_M3_Est_3_Peso_48");
        wordsList.add(word29);
        Word word30 = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, "est_49.gif", R.string.Desc_est_49, "D7_M3_Est_3_Notas_49", "D7_M3_Est_3_Reps_49", "D7_M3_Est_3_Series_49", "D7_M3_Est_3_Peso_49");
        wordsList.add(word30);
        Word word31 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, "est_52.gif", R.string.Desc_est_52, "D7_M3_Est_3_Notas_52", "D7_M3_Est_3_Reps_52", "D7_M3_Est_3_Series_52", "D7_M3_Est_3_Peso_52");
        wordsList.add(word31);
        Word word32 = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, "est_53.gif", R.string.Desc_est_53, "D7_M3_Est_3_Notas_53", "D7_M3_Est_3_Reps_53", "D7_M3_Est_3_Series_53", "D7_M3_Est_3_Peso_53");
        wordsList.add(word32);
        Word word33 = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, "est_54.gif", R.string.Desc_est_54, "D7_M3_Est_3_Notas_54", "D7_M3_Est_3_Reps_54", "D7_M3_Est_3_Series_54", "D7_M3_Est_3_Peso_54");
        wordsList.add(word33);
        Word word34 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, "est_58.gif", R.string.Desc_est_58, "D7_M3_Est_3_Notas_58", "D7_M3_Est_3_Reps_58", "D7_M3_Est_3_Series_58", "D7_M3_Est_3_Peso_58");
        wordsList.add(word34);
        Word word35 = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, "est_59.gif", R.string.Desc_est_59, "D7_M3_Est_3_Notas_59", "D7_M3_Est_3_Reps_59", "D7_M3_Est_3_Series_59", "D7_M3_Est_3_Peso_59");
        wordsList.add(word35);
        Word word36 = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, "est_60.gif", R.string.Desc_est_60, "D7_M3_Est_3_Notas_60", "D7_M3_Est_3_Reps_60", "D7_M3_Est_3_Series_60", "D7_M3_Est_3_Peso_60");
        wordsList.add(word36);
        Word word37 = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, "est_61.gif", R.string.Desc_est_61, "D7_M3_Est_3_Notas_61", "D7_M3_Est_3_Reps_61", "D7_M3_Est_3_Series_61", "D7_M3_Est_3_Peso_61");
        wordsList.add(word37);
        Word word38 = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, "est_62.gif", R.string.Desc_est_62, "D7_M3_Est_3_Notas_62", "D7_M3_Est_3_Reps_62", "D7_M3_Est_3_Series_62", "D7_M3_Est_3_Peso_62");
        wordsList.add(word38);
        Word word39 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, "est_64.gif", R.string.Desc_est_64, "D7_M3_Est_3_Notas_64", "D7_M3_Est_3_Reps_64", "D7_M3_Est_3_Series_64", "D7_M3_Est_3_Peso_64");
        wordsList.add(word39);
        Word word40 = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, "est_65.gif", R.string.Desc_est_65, "D7_M3_Est_3_Notas_65", "D7_M3_Est_3_Reps_65", "D7_M3_Est_3_Series_65", "D7_M3_Est_3_Peso_65");
        wordsList.add(word40);
        Word word41 = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, "est_66.gif", R.string.Desc_est_66, "D7_M3_Est_3_Notas_66", "D7_M3_Est_3_Reps_66", "D7_M3_Est_3_Series_66", "D7_M3_Est_3_Peso_66");
        wordsList.add(word41);
        Word word42 = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, "est_69.gif", R.string.Desc_est_69, "D7_M3_Est_3_Notas_69", "D7_M3_Est_3_Reps_69", "D7_M3_Est_3_Series_69", "D7_M3_Est_3_Peso_69");
        wordsList.add(word42);
        Word word43 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, "est_75.gif", R.string.Desc_est_75, "D7_M3_Est_3_Notas_75", "D7_M3_Est_3_Reps_75", "D7_M3_Est_3_Series_75", "D7_M3_Est_3_Peso_75");
        wordsList.add(word43);
        Word word44 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, "est_76.gif", R.string.Desc_est_76, "D7_M3_Est_3_Notas_76", "D7_M3_Est_3_Reps_76", "D7_M3_Est_3_Series_76", "D7_M3_Est_3_Peso_76");
        wordsList.add(word44);
        Word word45 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, "est_77.gif", R.string.Desc_est_77, "D7_M3_Est_3_Notas_77", "D7_M3_Est_3_Reps_77", "D7_M3_Est_3_Series_77", "D7_M3_Est_3_Peso_77");
        wordsList.add(word45);
        Word word46 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, "est_78.gif", R.string.Desc_est_78, "D7_M3_Est_3_Notas_78", "D7_M3_Est_3_Reps_78", "D7_M3_Est_3_Series_78", "D7_M3_Est_3_Peso_78");
        wordsList.add(word46);
        Word word47 = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, "est_79.gif", R.string.Desc_est_79, "D7_M3_Est_3_Notas_79", "D7_M3_Est_3_Reps_79", "D7_M3_Est_3_Series_79", "D7_M3_Est_3_Peso_79");
        wordsList.add(word47);
        // The second block of 41 z rows uses a different string pattern,
        // "D7_M3_<Notas|Reps|Series|Peso>_n". Here n counts rows in order from 30 to 70 rather
        // than copying the z number: z04 gets 30, z05 gets 31, and the last row, z90, gets 70.
        Word word48 = new Word(Videos.z04, R.string.z04, R.string.musculo_12, "z04.gif", R.string.Desc_z04, "D7_M3_Notas_30", "D7_M3_Reps_30", "D7_M3_Series_30", "D7_M3_Peso_30");
        wordsList.add(word48);
        Word word49 = new Word(Videos.z05, R.string.z05, R.string.musculo_12, "z05.gif", R.string.Desc_z05, "D7_M3_Notas_31", "D7_M3_Reps_31", "D7_M3_Series_31", "D7_M3_Peso_31");
        wordsList.add(word49);
        Word word50 = new Word(Videos.z06, R.string.z06, R.string.musculo_12, "z06.gif", R.string.Desc_z06, "D7_M3_Notas_32", "D7_M3_Reps_32", "D7_M3_Series_32", "D7_M3_Peso_32");
        wordsList.add(word50);
        Word word51 = new Word(Videos.z08, R.string.z08, R.string.musculo_12, "z08.gif", R.string.Desc_z08, "D7_M3_Notas_33", "D7_M3_Reps_33", "D7_M3_Series_33", "D7_M3_Peso_33");
        wordsList.add(word51);
        Word word52 = new Word(Videos.z09, R.string.z09, R.string.musculo_12, "z09.gif", R.string.Desc_z09, "D7_M3_Notas_34", "D7_M3_Reps_34", "D7_M3_Series_34", "D7_M3_Peso_34");
        wordsList.add(word52);
        Word word53 = new Word(Videos.z10, R.string.z10, R.string.musculo_12, "z10.gif", R.string.Desc_z10, "D7_M3_Notas_35", "D7_M3_Reps_35", "D7_M3_Series_35", "D7_M3_Peso_35");
        wordsList.add(word53);
        Word word54 = new Word(Videos.z12, R.string.z12, R.string.musculo_12, "z12.gif", R.string.Desc_z12, "D7_M3_Notas_36", "D7_M3_Reps_36", "D7_M3_Series_36", "D7_M3_Peso_36");
        wordsList.add(word54);
        Word word55 = new Word(Videos.z13, R.string.z13, R.string.musculo_12, "z13.gif", R.string.Desc_z13, "D7_M3_Notas_37", "D7_M3_Reps_37", "D7_M3_Series_37", "D7_M3_Peso_37");
        wordsList.add(word55);
        Word word56 = new Word(Videos.z14, R.string.z14, R.string.musculo_12, "z14.gif", R.string.Desc_z14, "D7_M3_Notas_38", "D7_M3_Reps_38", "D7_M3_Series_38", "D7_M3_Peso_38");
        wordsList.add(word56);
        Word word57 = new Word(Videos.z15, R.string.z15, R.string.musculo_12, "z15.gif", R.string.Desc_z15, "D7_M3_Notas_39", "D7_M3_Reps_39", "D7_M3_Series_39", "D7_M3_Peso_39");
        wordsList.add(word57);
        Word word58 = new Word(Videos.z16, R.string.z16, R.string.musculo_12, "z16.gif", R.string.Desc_z16, "D7_M3_Notas_40", "D7_M3_Reps_40", "D7_M3_Series_40", "D7_M3_Peso_40");
        wordsList.add(word58);
        Word word59 = new Word(Videos.z20, R.string.z20, R.string.musculo_12, "z20.gif", R.string.Desc_z20, "D7_M3_Notas_41", "D7_M3_Reps_41", "D7_M3_Series_41", "D7_M3_Peso_41");
        wordsList.add(word59);
        Word word60 = new Word(Videos.z33, R.string.z33, R.string.musculo_12, "z33.gif", R.string.Desc_z33, "D7_M3_Notas_42", "D7_M3_Reps_42", "D7_M3_Series_42", "D7_M3_Peso_42");
        wordsList.add(word60);
        Word word61 = new Word(Videos.z39, R.string.z39, R.string.musculo_12, "z39.gif", R.string.Desc_z39, "D7_M3_Notas_43", "D7_M3_Reps_43", "D7_M3_Series_43", "D7_M3_Peso_43");
        wordsList.add(word61);
        // The suffix keeps counting by one even where the z numbers jump, as from z39 with 43 to
        // z45 with 44, so inserting a row in the middle would shift every following suffix if the
        // pattern were kept.
        Word word62 = new Word(Videos.z45, R.string.z45, R.string.musculo_12, "z45.gif", R.string.Desc_z45, "D7_M3_Notas_44", "D7_M3_Reps_44", "D7_M3_Series_44", "D7_M3_Peso_44");
        wordsList.add(word62);
        Word word63 = new Word(Videos.z46, R.string.z46, R.string.musculo_12, "z46.gif", R.string.Desc_z46, "D7_M3_Notas_45", "D7_M3_Reps_45", "D7_M3_Series_45", "D7_M3_Peso_45");
        wordsList.add(word63);
        Word word64 = new Word(Videos.z47, R.string.z47, R.string.musculo_12, "z47.gif", R.string.Desc_z47, "D7_M3_Notas_46", "D7_M3_Reps_46", "D7_M3_Series_46", "D7_M3_Peso_46");
        wordsList.add(word64);
        Word word65 = new Word(Videos.z48, R.string.z48, R.string.musculo_12, "z48.gif", R.string.Desc_z48, "D7_M3_Notas_47", "D7_M3_Reps_47", "D7_M3_Series_47", "D7_M3_Peso_47");
        wordsList.add(word65);
        Word word66 = new Word(Videos.z49, R.string.z49, R.string.musculo_12, "z49.gif", R.string.Desc_z49, "D7_M3_Notas_48", "D7_M3_Reps_48", "D7_M3_Series_48", "D7_M3_Peso_48");
        wordsList.add(word66);
        Word word67 = new Word(Videos.z50, R.string.z50, R.string.musculo_12, "z50.gif", R.string.Desc_z50, "D7_M3_Notas_49", "D7_M3_Reps_49", "D7_M3_Series_49", "D7_M3_Peso_49");
        wordsList.add(word67);
        Word word68 = new Word(Videos.z51, R.string.z51, R.string.musculo_12, "z51.gif", R.string.Desc_z51, "D7_M3_Notas_50", "D7_M3_Reps_50", "D7_M3_Series_50", "D7_M3_Peso_50");
        wordsList.add(word68);
        Word word69 = new Word(Videos.z53, R.string.z53, R.string.musculo_12, "z53.gif", R.string.Desc_z53, "D7_M3_Notas_51", "D7_M3_Reps_51", "D7_M3_Series_51", "D7_M3_Peso_51");
        wordsList.add(word69);
        Word word70 = new Word(Videos.z62, R.string.z62, R.string.musculo_12, "z62.gif", R.string.Desc_z62, "D7_M3_Notas_52", "D7_M3_Reps_52", "D7_M3_Series_52", "D7_M3_Peso_52");
        wordsList.add(word70);
        Word word71 = new Word(Videos.z65, R.string.z65, R.string.musculo_12, "z65.gif", R.string.Desc_z65, "D7_M3_Notas_53", "D7_M3_Reps_53", "D7_M3_Series_53", "D7_M3_Peso_53");
        wordsList.add(word71);
        Word word72 = new Word(Videos.z66, R.string.z66, R.string.musculo_12, "z66.gif", R.string.Desc_z66, "D7_M3_Notas_54", "D7_M3_Reps_54", "D7_M3_Series_54", "D7_M3_Peso_54");
        wordsList.add(word72);
        Word word73 = new Word(Videos.z67, R.string.z67, R.string.musculo_12, "z67.gif", R.string.Desc_z67, "D7_M3_Notas_55", "D7_M3_Reps_55", "D7_M3_Series_55", "D7_M3_Peso_55");
        wordsList.add(word73);
        Word word74 = new Word(Videos.z68, R.string.z68, R.string.musculo_12, "z68.gif", R.string.Desc_z68, "D7_M3_Notas_56", "D7_M3_Reps_56", "D7_M3_Series_56", "D7_M3_Peso_56");
        wordsList.add(word74);
        Word word75 = new Word(Videos.z69, R.string.z69, R.string.musculo_12, "z69.gif", R.string.Desc_z69, "D7_M3_Notas_57", "D7_M3_Reps_57", "D7_M3_Series_57", "D7_M3_Peso_57");
        wordsList.add(word75);
        Word word76 = new Word(Videos.z70, R.string.z70, R.string.musculo_12, "z70.gif", R.string.Desc_z70, "D7_M3_Notas_58", "D7_M3_Reps_58", "D7_M3_Series_58", "D7_M3_Peso_58");
        wordsList.add(word76);
        Word word77 = new Word(Videos.z71, R.string.z71, R.string.musculo_12, "z71.gif", R.string.Desc_z71, "D7_M3_Notas_59", "D7_M3_Reps_59", "D7_M3_Series_59", "D7_M3_Peso_59");
        wordsList.add(word77);
        Word word78 = new Word(Videos.z72, R.string.z72, R.string.musculo_12, "z72.gif", R.string.Desc_z72, "D7_M3_Notas_60", "D7_M3_Reps_60", "D7_M3_Series_60", "D7_M3_Peso_60");
        wordsList.add(word78);
        Word word79 = new Word(Videos.z74, R.string.z74, R.string.musculo_12, "z74.gif", R.string.Desc_z74, "D7_M3_Notas_61", "D7_M3_Reps_61", "D7_M3_Series_61", "D7_M3_Peso_61");
        wordsList.add(word79);
        Word word80 = new Word(Videos.z76, R.string.z76, R.string.musculo_12, "z76.gif", R.string.Desc_z76, "D7_M3_Notas_62", "D7_M3_Reps_62", "D7_M3_Series_62", "D7_M3_Peso_62");
        wordsList.add(word80);
        Word word81 = new Word(Videos.z77, R.string.z77, R.string.musculo_12, "z77.gif", R.string.Desc_z77, "D7_M3_Notas_63", "D7_M3_Reps_63", "D7_M3_Series_63", "D7_M3_Peso_63");
        wordsList.add(word81);
        Word word82 = new Word(Videos.z78, R.string.z78, R.string.musculo_12, "z78.gif", R.string.Desc_z78, "D7_M3_Notas_64", "D7_M3_Reps_64", "D7_M3_Series_64", "D7_M3_Peso_64");
        wordsList.add(word82);
        Word word83 = new Word(Videos.z79, R.string.z79, R.string.musculo_12, "z79.gif", R.string.Desc_z79, "D7_M3_Notas_65", "D7_M3_Reps_65", "D7_M3_Series_65", "D7_M3_Peso_65");
        wordsList.add(word83);
        Word word84 = new Word(Videos.z82, R.string.z82, R.string.musculo_12, "z82.gif", R.string.Desc_z82, "D7_M3_Notas_66", "D7_M3_Reps_66", "D7_M3_Series_66", "D7_M3_Peso_66");
        wordsList.add(word84);
        Word word85 = new Word(Videos.z84, R.string.z84, R.string.musculo_12, "z84.gif", R.string.Desc_z84, "D7_M3_Notas_67", "D7_M3_Reps_67", "D7_M3_Series_67", "D7_M3_Peso_67");
        wordsList.add(word85);
        Word word86 = new Word(Videos.z85, R.string.z85, R.string.musculo_12, "z85.gif", R.string.Desc_z85, "D7_M3_Notas_68", "D7_M3_Reps_68", "D7_M3_Series_68", "D7_M3_Peso_68");
        wordsList.add(word86);
        Word word87 = new Word(Videos.z87, R.string.z87, R.string.musculo_12, "z87.gif", R.string.Desc_z87, "D7_M3_Notas_69", "D7_M3_Reps_69", "D7_M3_Series_69", "D7_M3_Peso_69");
        wordsList.add(word87);
        // This last entry sits at index 81, the highest position itemClicked can receive with the
        // list as built.
        Word word88 = new Word(Videos.z90, R.string.z90, R.string.musculo_12, "z90.gif", R.string.Desc_z90, "D7_M3_Notas_70", "D7_M3_Reps_70", "D7_M3_Series_70", "D7_M3_Peso_70");
        wordsList.add(word88);
    }

    // Mostrar Anuncio intersticial
    private void mostrarAnuncioInt() {
        // The ad is considered only when all four flags read false; any single true monthly,
        // biyearly, yearly or pro value skips the whole block, including the reload.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
            && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
            && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
            && !getPurchaseItemValueFromPref(SubsActivity.proId)){
                // If no ad is loaded, nothing is shown and no new request is made here, so after a
                // failed load the next request comes only when onCreateView runs again.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // The slot is emptied right after show so the same ad object is never shown
                    // twice; until the reload below succeeds, taps show no ad.
                    mInterstitialAd = null;
                    // Requests the next interstitial with the same unit id as the first load, so a
                    // later tap can show an ad again.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // This callback can land at any later time; the loaded ad sits
                                    // here until a tap passes the subscription check.
                                    mInterstitialAd = interstitialAd;
                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Keeps the slot null on failure, so later taps take the no-ad
                                    // branch above.
                                    mInterstitialAd = null;
                                }
                            });
                }
        }
    }

}
