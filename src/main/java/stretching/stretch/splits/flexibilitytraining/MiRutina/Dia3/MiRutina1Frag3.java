/*
 * Shows a fixed list of 82 exercise entries in a one-column RecyclerView. When an entry is tapped,
 * it copies that entry's fields into the "spWords" preferences file, opens WordActivity and may
 * show an interstitial ad. onCreateView inflates the layout, starts an ad load, wires
 * RecyclerAdapter3 with this fragment as its click listener and then fills the list through
 * prepareWordsList. Each tap runs itemClicked, which saves the entry, starts the activity and then
 * calls mostrarAnuncioInt. mostrarAnuncioInt skips the ad when any subscription or purchase flag
 * in "MyPrfSplits" is true, and otherwise shows the loaded ad once and requests the next. The ad
 * field is the one piece of state shared between the asynchronous load callbacks and the tap path.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter.RecyclerAdapter3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Acts as its own adapter click listener: RecyclerAdapter3 reports each tap through itemClicked
 * with the tapped position, and that position indexes wordsList directly.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {

    // Define variables //

    private List<Word> wordsList;
    /**
     * Built over wordsList in onCreateView; setListener(this) is what routes its taps back to
     * itemClicked.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Found by id in the inflated layout, so the layout must contain the reciclador view, or the
     * setup calls in onCreateView fail on a null reference.
     */
    private RecyclerView mRecyclerView;
    /**
     * Handle to the "spWords" file, opened in onCreateView; it is a separate file from
     * "MyPrfSplits", which holds the purchase and subscription flags.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap; no edit is kept open between taps.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load callback delivers an ad, and set back to null after each show or failed
     * load; mostrarAnuncioInt treats null as nothing to show.
     */
    private InterstitialAd mInterstitialAd;    // Anuncio interestitial //

    // Shared Preference //

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is the value of Context.MODE_PRIVATE. getActivity() returns null once the
        // fragment is detached, so every flag lookup below needs an attached fragment.
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads a boolean flag keyed by the given id. A key that was never written yields false, which
     * mostrarAnuncioInt counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item_Id) {
        return getPreferenceObject().getBoolean(item_Id, false);
    }

    /**
     * Performs the same lookup against the same file as getSubscribeItemValueFromPref;
     * mostrarAnuncioInt calls this one for the purchase id and the other for the three
     * subscription ids.
     */
    public boolean getPurchaseItemValueFromPref(String item_Id) {
        return getPreferenceObject().getBoolean(item_Id, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Inicializar anuncios //

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The load is requested right away rather than inside the empty initialization callback,
        // so it does not wait for MobileAds.initialize to finish.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. The callback fires later on its own, so
        // mInterstitialAd may still be null when the first tap arrives; in that case that tap
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Only stored here for a later tap; nothing is shown on load.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null. With a null field, mostrarAnuncioInt
                // neither shows an ad nor starts a new request.
                mInterstitialAd = null;
            }
        });

        // Handoff file for the tapped entry. The same nine keys are overwritten on each tap, so
        // the file only ever holds the most recent entry.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // A new list on every view creation keeps entries from being appended twice when the view
        // is rebuilt, for example when the fragment returns from the back stack.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // Declares that item changes do not change the RecyclerView's own size, which lets it skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills wordsList with its 82 entries. Their insertion order fixes the positions that
        // itemClicked later receives.
        prepareWordsList();

        return view;
    }

    // Función para saber que carta se presionó y guardar los datos para que los pueda recoger la siguiente actividad //

    @Override
    public void itemClicked(View view, int position) {

        // position comes from the adapter and must lie between 0 and wordsList.size() - 1, or get
        // throws IndexOutOfBoundsException. For example, position 0 picks the est_01 entry, and
        // position 41 picks z04, the first entry after the 41 est entries.
        Word word = wordsList.get(position);

        // word, partOfSpeech and texto are ints and are stored with putInt below; the other six
        // values are Strings, and putString with a null value acts like removing that key.
        int wordText = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // edit() hands back a new editor each time; the puts below only take effect once commit
        // runs.
        mEditor = mSharedPreferences.edit();

        // These key names are the only link to whatever reads "spWords" later, so renaming a key
        // here means that reader must change with it.
        mEditor.putInt("word", wordText);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() writes synchronously before it returns, so all nine values are stored before
        // WordActivity is started below; its boolean result is ignored.
        mEditor.commit();

        // Launched before mostrarAnuncioInt, so the entry is saved and the screen is requested
        // whether or not an ad follows.
        startActivity(new Intent(getContext(), WordActivity.class));

        // Mostrar AD_01 //

        mostrarAnuncioInt();
    }

    // Los datos que se colocarán en la tabla //

    private void prepareWordsList() {

        // Each entry passes a Videos constant, a name string resource, the shared muscle resource
        // musculo_12, a gif file name, a description resource and four text values. Only the Word
        // constructor decides which field each argument becomes. The est entries end those four
        // texts with the exercise's own number, so the suffixes have gaps, such as 02 followed by
        // 08.
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, "est_01.gif", R.string.Desc_est_01, "D3_M3_Est_3_Notas_01", "D3_M3_Est_3_Reps_01", "D3_M3_Est_3_Series_01", "D3_M3_Est_3_Peso_01");
        wordsList.add(word);

        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, "est_02.gif", R.string.Desc_est_02, "D3_M3_Est_3_Notas_02", "D3_M3_Est_3_Reps_02", "D3_M3_Est_3_Series_02", "D3_M3_Est_3_Peso_02");
        wordsList.add(word);

        word = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, "est_08.gif", R.string.Desc_est_08, "D3_M3_Est_3_Notas_08", "D3_M3_Est_3_Reps_08", "D3_M3_Est_3_Series_08", "D3_M3_Est_3_Peso_08");
        wordsList.add(word);

        word = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, "est_09.gif", R.string.Desc_est_09, "D3_M3_Est_3_Notas_09", "D3_M3_Est_3_Reps_09", "D3_M3_Est_3_Series_09", "D3_M3_Est_3_Peso_09");
        wordsList.add(word);

        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, "est_12.gif", R.string.Desc_est_12, "D3_M3_Est_3_Notas_12", "D3_M3_Est_3_Reps_12", "D3_M3_Est_3_Series_12", "D3_M3_Est_3_Peso_12");
        wordsList.add(word);

        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, "est_13.gif", R.string.Desc_est_13, "D3_M3_Est_3_Notas_13", "D3_M3_Est_3_Reps_13", "D3_M3_Est_3_Series_13", "D3_M3_Est_3_Peso_13");
        wordsList.add(word);

        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, "est_15.gif", R.string.Desc_est_15, "D3_M3_Est_3_Notas_15", "D3_M3_Est_3_Reps_15", "D3_M3_Est_3_Series_15", "D3_M3_Est_3_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, "est_16.gif", R.string.Desc_est_16, "D3_M3_Est_3_Notas_16", "D3_M3_Est_3_Reps_16", "D3_M3_Est_3_Series_16", "D3_M3_Est_3_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, "est_17.gif", R.string.Desc_est_17, "D3_M3_Est_3_Notas_17", "D3_M3_Est_3_Reps_17", "D3_M3_Est_3_Series_17", "D3_M3_Est_3_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, "est_18.gif", R.string.Desc_est_18, "D3_M3_Est_3_Notas_18", "D3_M3_Est_3_Reps_18", "D3_M3_Est_3_Series_18", "D3_M3_Est_3_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, "est_19.gif", R.string.Desc_est_19, "D3_M3_Est_3_Notas_19", "D3_M3_Est_3_Reps_19", "D3_M3_Est_3_Series_19", "D3_M3_Est_3_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, "est_20.gif", R.string.Desc_est_20, "D3_M3_Est_3_Notas_20", "D3_M3_Est_3_Reps_20", "D3_M3_Est_3_Series_20", "D3_M3_Est_3_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, "est_21.gif", R.string.Desc_est_21, "D3_M3_Est_3_Notas_21", "D3_M3_Est_3_Reps_21", "D3_M3_Est_3_Series_21", "D3_M3_Est_3_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, "est_22.gif", R.string.Desc_est_22, "D3_M3_Est_3_Notas_22", "D3_M3_Est_3_Reps_22", "D3_M3_Est_3_Series_22", "D3_M3_Est_3_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, "est_23.gif", R.string.Desc_est_23, "D3_M3_Est_3_Notas_23", "D3_M3_Est_3_Reps_23", "D3_M3_Est_3_Series_23", "D3_M3_Est_3_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, "est_24.gif", R.string.Desc_est_24, "D3_M3_Est_3_Notas_24", "D3_M3_Est_3_Reps_24", "D3_M3_Est_3_Series_24", "D3_M3_Est_3_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, "est_25.gif", R.string.Desc_est_25, "D3_M3_Est_3_Notas_25", "D3_M3_Est_3_Reps_25", "D3_M3_Est_3_Series_25", "D3_M3_Est_3_Peso_25");
        wordsList.add(word);

        // Position 17 is where the est suffix jumps from 25 to 41: the suffix follows the exercise
        // number, not the list position.
        word = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, "est_41.gif", R.string.Desc_est_41, "D3_M3_Est_3_Notas_41", "D3_M3_Est_3_Reps_41", "D3_M3_Est_3_Series_41", "D3_M3_Est_3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, "est_42.gif", R.string.Desc_est_42, "D3_M3_Est_3_Notas_42", "D3_M3_Est_3_Reps_42", "D3_M3_Est_3_Series_42", "D3_M3_Est_3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, "est_43.gif", R.string.Desc_est_43, "D3_M3_Est_3_Notas_43", "D3_M3_Est_3_Reps_43", "D3_M3_Est_3_Series_43", "D3_M3_Est_3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, "est_44.gif", R.string.Desc_est_44, "D3_M3_Est_3_Notas_44", "D3_M3_Est_3_Reps_44", "D3_M3_Est_3_Series_44", "D3_M3_Est_3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, "est_47.gif", R.string.Desc_est_47, "D3_M3_Est_3_Notas_47", "D3_M3_Est_3_Reps_47", "D3_M3_Est_3_Series_47", "D3_M3_Est_3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, "est_48.gif", R.string.Desc_est_48, "D3_M3_Est_3_Notas_48", "D3_M3_Est_3_Reps_48", "D3_M3_Est_3_Series_48", "D3_M3_Est_3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, "est_49.gif", R.string.Desc_est_49, "D3_M3_Est_3_Notas_49", "D3_M3_Est_3_Reps_49", "D3_M3_Est_3_Series_49", "D3_M3_Est_3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, "est_52.gif", R.string.Desc_est_52, "D3_M3_Est_3_Notas_52", "D3_M3_Est_3_Reps_52", "D3_M3_Est_3_Series_52", "D3_M3_Est_3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, "est_53.gif", R.string.Desc_est_53, "D3_M3_Est_3_Notas_53", "D3_M3_Est_3_Reps_53", "D3_M3_Est_3_Series_53", "D3_M3_Est_3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, "est_54.gif", R.string.Desc_est_54, "D3_M3_Est_3_Notas_54", "D3_M3_Est_3_Reps_54", "D3_M3_Est_3_Series_54", "D3_M3_Est_3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, "est_58.gif", R.string.Desc_est_58, "D3_M3_Est_3_Notas_58", "D3_M3_Est_3_Reps_58", "D3_M3_Est_3_Series_58", "D3_M3_Est_3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, "est_59.gif", R.string.Desc_est_59, "D3_M3_Est_3_Notas_59", "D3_M3_Est_3_Reps_59", "D3_M3_Est_3_Series_59", "D3_M3_Est_3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, "est_60.gif", R.string.Desc_est_60, "D3_M3_Est_3_Notas_60", "D3_M3_Est_3_Reps_60", "D3_M3_Est_3_Series_60", "D3_M3_Est_3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, "est_61.gif", R.string.Desc_est_61, "D3_M3_Est_3_Notas_61", "D3_M3_Est_3_Reps_61", "D3_M3_Est_3_Series_61", "D3_M3_Est_3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, "est_62.gif", R.string.Desc_est_62, "D3_M3_Est_3_Notas_62", "D3_M3_Est_3_Reps_62", "D3_M3_Est_3_Series_62", "D3_M3_Est_3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, "est_64.gif", R.string.Desc_est_64, "D3_M3_Est_3_Notas_64", "D3_M3_Est_3_Reps_64", "D3_M3_Est_3_Series_64", "D3_M3_Est_3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, "est_65.gif", R.string.Desc_est_65, "D3_M3_Est_3_Notas_65", "D3_M3_Est_3_Reps_65", "D3_M3_Est_3_Series_65", "D3_M3_Est_3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, "est_66.gif", R.string.Desc_est_66, "D3_M3_Est_3_Notas_66", "D3_M3_Est_3_Reps_66", "D3_M3_Est_3_Series_66", "D3_M3_Est_3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, "est_69.gif", R.string.Desc_est_69, "D3_M3_Est_3_Notas_69", "D3_M3_Est_3_Reps_69", "D3_M3_Est_3_Series_69", "D3_M3_Est_3_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, "est_75.gif", R.string.Desc_est_75, "D3_M3_Est_3_Notas_75", "D3_M3_Est_3_Reps_75", "D3_M3_Est_3_Series_75", "D3_M3_Est_3_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, "est_76.gif", R.string.Desc_est_76, "D3_M3_Est_3_Notas_76", "D3_M3_Est_3_Reps_76", "D3_M3_Est_3_Series_76", "D3_M3_Est_3_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, "est_77.gif", R.string.Desc_est_77, "D3_M3_Est_3_Notas_77", "D3_M3_Est_3_Reps_77", "D3_M3_Est_3_Series_77", "D3_M3_Est_3_Peso_77");
        wordsList.add(word);

        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, "est_78.gif", R.string.Desc_est_78, "D3_M3_Est_3_Notas_78", "D3_M3_Est_3_Reps_78", "D3_M3_Est_3_Series_78", "D3_M3_Est_3_Peso_78");
        wordsList.add(word);

        word = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, "est_79.gif", R.string.Desc_est_79, "D3_M3_Est_3_Notas_79", "D3_M3_Est_3_Reps_79", "D3_M3_Est_3_Series_79", "D3_M3_Est_3_Peso_79");
        wordsList.add(word);

        // From here the z entries use a second text family without the Est_3 part. Its suffix is a
        // running number from 30 to 70 that does not follow the z number: z04 gets 30, z05 gets 31
        // and z90 gets 70.
        word = new Word(Videos.z04, R.string.z04, R.string.musculo_12, "z04.gif", R.string.Desc_z04, "D3_M3_Notas_30", "D3_M3_Reps_30", "D3_M3_Series_30", "D3_M3_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12, "z05.gif", R.string.Desc_z05, "D3_M3_Notas_31", "D3_M3_Reps_31", "D3_M3_Series_31", "D3_M3_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12, "z06.gif", R.string.Desc_z06, "D3_M3_Notas_32", "D3_M3_Reps_32", "D3_M3_Series_32", "D3_M3_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12, "z08.gif", R.string.Desc_z08, "D3_M3_Notas_33", "D3_M3_Reps_33", "D3_M3_Series_33", "D3_M3_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12, "z09.gif", R.string.Desc_z09, "D3_M3_Notas_34", "D3_M3_Reps_34", "D3_M3_Series_34", "D3_M3_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12, "z10.gif", R.string.Desc_z10, "D3_M3_Notas_35", "D3_M3_Reps_35", "D3_M3_Series_35", "D3_M3_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12, "z12.gif", R.string.Desc_z12, "D3_M3_Notas_36", "D3_M3_Reps_36", "D3_M3_Series_36", "D3_M3_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12, "z13.gif", R.string.Desc_z13, "D3_M3_Notas_37", "D3_M3_Reps_37", "D3_M3_Series_37", "D3_M3_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12, "z14.gif", R.string.Desc_z14, "D3_M3_Notas_38", "D3_M3_Reps_38", "D3_M3_Series_38", "D3_M3_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12, "z15.gif", R.string.Desc_z15, "D3_M3_Notas_39", "D3_M3_Reps_39", "D3_M3_Series_39", "D3_M3_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12, "z16.gif", R.string.Desc_z16, "D3_M3_Notas_40", "D3_M3_Reps_40", "D3_M3_Series_40", "D3_M3_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12, "z20.gif", R.string.Desc_z20, "D3_M3_Notas_41", "D3_M3_Reps_41", "D3_M3_Series_41", "D3_M3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12, "z33.gif", R.string.Desc_z33, "D3_M3_Notas_42", "D3_M3_Reps_42", "D3_M3_Series_42", "D3_M3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12, "z39.gif", R.string.Desc_z39, "D3_M3_Notas_43", "D3_M3_Reps_43", "D3_M3_Series_43", "D3_M3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12, "z45.gif", R.string.Desc_z45, "D3_M3_Notas_44", "D3_M3_Reps_44", "D3_M3_Series_44", "D3_M3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12, "z46.gif", R.string.Desc_z46, "D3_M3_Notas_45", "D3_M3_Reps_45", "D3_M3_Series_45", "D3_M3_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12, "z47.gif", R.string.Desc_z47, "D3_M3_Notas_46", "D3_M3_Reps_46", "D3_M3_Series_46", "D3_M3_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12, "z48.gif", R.string.Desc_z48, "D3_M3_Notas_47", "D3_M3_Reps_47", "D3_M3_Series_47", "D3_M3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12, "z49.gif", R.string.Desc_z49, "D3_M3_Notas_48", "D3_M3_Reps_48", "D3_M3_Series_48", "D3_M3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12, "z50.gif", R.string.Desc_z50, "D3_M3_Notas_49", "D3_M3_Reps_49", "D3_M3_Series_49", "D3_M3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12, "z51.gif", R.string.Desc_z51, "D3_M3_Notas_50", "D3_M3_Reps_50", "D3_M3_Series_50", "D3_M3_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12, "z53.gif", R.string.Desc_z53, "D3_M3_Notas_51", "D3_M3_Reps_51", "D3_M3_Series_51", "D3_M3_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12, "z62.gif", R.string.Desc_z62, "D3_M3_Notas_52", "D3_M3_Reps_52", "D3_M3_Series_52", "D3_M3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12, "z65.gif", R.string.Desc_z65, "D3_M3_Notas_53", "D3_M3_Reps_53", "D3_M3_Series_53", "D3_M3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12, "z66.gif", R.string.Desc_z66, "D3_M3_Notas_54", "D3_M3_Reps_54", "D3_M3_Series_54", "D3_M3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12, "z67.gif", R.string.Desc_z67, "D3_M3_Notas_55", "D3_M3_Reps_55", "D3_M3_Series_55", "D3_M3_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12, "z68.gif", R.string.Desc_z68, "D3_M3_Notas_56", "D3_M3_Reps_56", "D3_M3_Series_56", "D3_M3_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12, "z69.gif", R.string.Desc_z69, "D3_M3_Notas_57", "D3_M3_Reps_57", "D3_M3_Series_57", "D3_M3_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12, "z70.gif", R.string.Desc_z70, "D3_M3_Notas_58", "D3_M3_Reps_58", "D3_M3_Series_58", "D3_M3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12, "z71.gif", R.string.Desc_z71, "D3_M3_Notas_59", "D3_M3_Reps_59", "D3_M3_Series_59", "D3_M3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12, "z72.gif", R.string.Desc_z72, "D3_M3_Notas_60", "D3_M3_Reps_60", "D3_M3_Series_60", "D3_M3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12, "z74.gif", R.string.Desc_z74, "D3_M3_Notas_61", "D3_M3_Reps_61", "D3_M3_Series_61", "D3_M3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12, "z76.gif", R.string.Desc_z76, "D3_M3_Notas_62", "D3_M3_Reps_62", "D3_M3_Series_62", "D3_M3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12, "z77.gif", R.string.Desc_z77, "D3_M3_Notas_63", "D3_M3_Reps_63", "D3_M3_Series_63", "D3_M3_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12, "z78.gif", R.string.Desc_z78, "D3_M3_Notas_64", "D3_M3_Reps_64", "D3_M3_Series_64", "D3_M3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12, "z79.gif", R.string.Desc_z79, "D3_M3_Notas_65", "D3_M3_Reps_65", "D3_M3_Series_65", "D3_M3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12, "z82.gif", R.string.Desc_z82, "D3_M3_Notas_66", "D3_M3_Reps_66", "D3_M3_Series_66", "D3_M3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12, "z84.gif", R.string.Desc_z84, "D3_M3_Notas_67", "D3_M3_Reps_67", "D3_M3_Series_67", "D3_M3_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12, "z85.gif", R.string.Desc_z85, "D3_M3_Notas_68", "D3_M3_Reps_68", "D3_M3_Series_68", "D3_M3_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12, "z87.gif", R.string.Desc_z87, "D3_M3_Notas_69", "D3_M3_Reps_69", "D3_M3_Series_69", "D3_M3_Peso_69");
        wordsList.add(word);

        // Last entry, at position 81, which brings the list to 82 entries in total.
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12, "z90.gif", R.string.Desc_z90, "D3_M3_Notas_70", "D3_M3_Reps_70", "D3_M3_Series_70", "D3_M3_Peso_70");
        wordsList.add(word);
    }

    // Función para mostrar anuncio tipo interestitial //

    private void mostrarAnuncioInt() {
        // If any one of the four flags is true, the empty branch runs and no ad is shown. Only
        // when all four are false, including keys never written, does control reach the else
        // branch.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            // A null field means the load is still pending or has failed. In either case this tap
            // shows nothing, although WordActivity was already started above.
            if (mInterstitialAd != null) {
                // show() needs a non-null activity, so this relies on the fragment still being
                // attached when the tap is handled. The ad is then cleared and reloaded.
                mInterstitialAd.show(getActivity());
                // Cleared straight after show, so a second tap before the reload finishes finds
                // null instead of the ad object that was just shown.
                mInterstitialAd = null;
                // Uses the same unit id and the same callbacks as in onCreateView, so each shown
                // ad is followed by exactly one new load request.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Becomes the ad that the next tap without a subscription or purchase will
                        // show.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After this failure the field stays null, and by the null check above,
                        // later taps neither show an ad nor request another.
                        mInterstitialAd = null;
                    }
                });
            }
        }
    }
}
