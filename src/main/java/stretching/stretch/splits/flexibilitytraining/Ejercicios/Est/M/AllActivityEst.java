/*
 * Shows a two-column grid of 79 stretching exercises and, on a tap, stores the chosen exercise's
 * values in preferences, opens WordActivity and may show an interstitial ad. onCreate sets up the
 * header views, the close, share and menu buttons, starts the first ad load, attaches the adapter
 * and then fills the list through prepareWordsList. The adapter reports taps to itemClicked, which
 * looks up the Word at that position, writes its nine values to the spWords preferences, starts
 * WordActivity and then calls mostrarAnuncioInt. mostrarAnuncioInt reads four flags from the
 * MyPrfSplits preferences and shows an ad only when all of them are false. mInterstitialAd is the
 * state shared between the load callbacks and mostrarAnuncioInt.
 */
package stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.adapter.RecyclerAdapter;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Implements RecyclerAdapter.ClickListener so that onCreate can register this activity with the
 * adapter and receive each tap in itemClicked.
 */
public class AllActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {
    /**
     * Backs both the grid and the tap lookup: itemClicked uses the adapter's position as a direct
     * index into this list, so the order set in prepareWordsList decides which exercise each cell
     * opens.
     */
    private List<Word> wordsList;
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the "spWords" preferences opened in onCreate; itemClicked is its only writer here, and
     * it is null until onCreate has run.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Null until a load succeeds, and set back to null after a failed load or right after the ad
     * is shown, so a non-null value means an ad is ready to show now.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" file that holds the subscription and purchase flags; mode 0 is the
     * value of MODE_PRIVATE, so only this app can read it.
     */
    private SharedPreferences getPreferenceObject() {
        return this.getSharedPreferences("MyPrfSplits", 0);
    }

    //Obtenemos las subscripción desde las preferencias
    public boolean getSubscribeItemValueFromPref(String SUBS_ITEM) {
        // Defaults to false, so a key that was never written, as on a fresh install, counts as no
        // subscription and leaves ads on.
        return getPreferenceObject().getBoolean(SUBS_ITEM, false);
    }

    //Obtenemos si hizo una compra desde las preferencias
    public boolean getPurchaseItemValueFromPref(String PURCHASE_ITEM) {
        // Reads the same file and uses the same false default as the subscription lookup; the two
        // methods differ only in their names.
        return getPreferenceObject().getBoolean(PURCHASE_ITEM, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those calls would find no views
        // and the setters would throw on null.
        setContentView(R.layout.activity_ejercicios);

        // Locks this screen to portrait, so rotating the device does not recreate the activity
        // with a landscape layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//portrait

        ImageView image = findViewById(R.id.muscle_image);
        // The header views below are filled in code, which implies activity_ejercicios is a layout
        // shared with other exercise screens; this one sets its own image, title and banner.
        image.setImageResource(R.drawable.ic_est1);

        TextView txt = findViewById(R.id.titulo);
        txt.setText(R.string.AllStretching);

        ImageView image1 = findViewById(R.id.image);
        image1.setImageResource(R.drawable.est_warm_09);

        // Regresar o Cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // finish() closes only this activity, so the user returns to whatever screen started it.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Compartir
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_SEND with text/plain offers the app's link string to any app that accepts
                // plain text.
                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                inviteIntent.setType("text/plain");
                String extraText = getResources().getString(R.string.url_App);
                inviteIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                // createChooser makes Android show the app picker every time, with the fixed title
                // "Share with" instead of a string resource.
                startActivity(Intent.createChooser(inviteIntent, "Share with"));
            }
        });

        // Menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is called on the new object and it is not stored, so whatever the menu
                // does must happen inside the DialogMenu constructor.
                DialogMenu dialog = new DialogMenu(AllActivityEst.this);
            }
        });

        //COMERCIAL
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, and the ad load below is started right away
            // instead of waiting for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // An empty request with no targeting options; the same kind of request is built again for
        // each reload in mostrarAnuncioInt.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so a tap
        // that comes before that shows no ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A usable ad is stored only by the load callbacks. mostrarAnuncioInt reads
                        // this field on each tap.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure makes mostrarAnuncioInt skip the show call
                        // instead of using an old or missing ad.
                        mInterstitialAd = null;
                    }
                });

        // This file is how the tapped exercise reaches WordActivity, since the Intent below carries
        // no extras.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE); //Nombre que deseamos para la carpeta, Modo Privado

        // Creamos la lista
        wordsList = new ArrayList<>();

        RecyclerView recyclerView;
        // The id must match a RecyclerView in activity_ejercicios; the cast would throw at runtime
        // if that view were of another type.
        recyclerView= (RecyclerView) findViewById(R.id.recicladort);
        // The adapter is created with wordsList while the list is still empty; prepareWordsList
        // fills it at the end of onCreate.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);
        // Tells RecyclerView that changes to its items do not change its own size, which lets it
        // skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Without this registration taps would never reach itemClicked, and no preferences would
        // be written and no ad shown.
        mRecyclerAdapter.setListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns means position p is in row p / 2 and column p % 2; position 5 (est_06) is in
        // the third row, right column, and the 79 items fill 40 rows with a single cell in the
        // last.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        recyclerView.setAdapter(mRecyclerAdapter);

        // Called once for each activity instance; a recreated activity builds a new empty list in
        // this same onCreate, so the entries are not added twice.
        prepareWordsList();
    }


    /**
     * Runs on each tap the adapter reports, with position as an index into wordsList.
     */
    @Override public void itemClicked(View view, int position) {
        // Positions 0 to 78 are valid; any other value throws IndexOutOfBoundsException, so the
        // adapter's positions must match this list exactly.
        Word w = wordsList.get(position);
        // Three of the values are ints (word, partOfSpeech, texto) and six are Strings, and each
        // type matches the put method used for it below.
        int word = w.getWord();
        int partOfSpeech = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String video = w.getVideo();
        String notas = w.getNotas();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();

        // Preferencias
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("word", word);
        // The partOfSpeech value is stored under the short key "pos", not under its own name, so
        // any code reading it must use "pos".
        editor.putInt("pos", partOfSpeech);
        // In SharedPreferences.Editor a null String removes the key, so a Word with a null gif,
        // video or note field leaves no entry for it.
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("video", video);
        editor.putString("notas", notas);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);

        // commit() writes synchronously and returns only after the write, so the values are in
        // place before the next activity is started.
        editor.commit();

        // The intent carries no extras, and the application context here only supplies the package
        // for the component; startActivity is still called on this activity.
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);
        // The ad check runs after WordActivity has been asked to start, so the shown ad and the
        // new screen are triggered by the same tap.
        mostrarAnuncioInt();
    }

    /**
     * Adds 79 entries in a fixed order, so index n always holds exercise est_(n+1); inserting an
     * entry in the middle shifts every later position and the grid cell it maps to.
     */
    private void prepareWordsList() {
        // Each entry follows one pattern: the first, second and fifth arguments use the same
        // number, the third is R.string.espacio for all of them, the gif name is "est_NN.gif", and
        // the four string literals are "Est_All_" plus Notas, Reps, Series or Peso plus "_est_NN".
        Word word = new Word(Videos.est_01,R.string.est_01,R.string.espacio,"est_01.gif",R.string.Desc_est_01,"Est_All_Notas_est_01","Est_All_Reps_est_01","Est_All_Series_est_01","Est_All_Peso_est_01");
        this.wordsList.add(word);

        Word word1 = new Word(Videos.est_02,R.string.est_02,R.string.espacio,"est_02.gif",R.string.Desc_est_02,"Est_All_Notas_est_02","Est_All_Reps_est_02","Est_All_Series_est_02","Est_All_Peso_est_02");
        this.wordsList.add(word1);

        Word word2 = new Word(Videos.est_03,R.string.est_03,R.string.espacio,"est_03.gif",R.string.Desc_est_03,"Est_All_Notas_est_03","Est_All_Reps_est_03","Est_All_Series_est_03","Est_All_Peso_est_03");
        this.wordsList.add(word2);

        Word word3 = new Word(Videos.est_04,R.string.est_04,R.string.espacio,"est_04.gif",R.string.Desc_est_04,"Est_All_Notas_est_04","Est_All_Reps_est_04","Est_All_Series_est_04","Est_All_Peso_est_04");
        this.wordsList.add(word3);

        Word word4 = new Word(Videos.est_05,R.string.est_05,R.string.espacio,"est_05.gif",R.string.Desc_est_05,"Est_All_Notas_est_05","Est_All_Reps_est_05","Est_All_Series_est_05","Est_All_Peso_est_05");
        this.wordsList.add(word4);

        Word word5 = new Word(Videos.est_06,R.string.est_06,R.string.espacio,"est_06.gif",R.string.Desc_est_06,"Est_All_Notas_est_06","Est_All_Reps_est_06","Est_All_Series_est_06","Est_All_Peso_est_06");
        this.wordsList.add(word5);

        Word word6 = new Word(Videos.est_07,R.string.est_07,R.string.espacio,"est_07.gif",R.string.Desc_est_07,"Est_All_Notas_est_07","Est_All_Reps_est_07","Est_All_Series_est_07","Est_All_Peso_est_07");
        this.wordsList.add(word6);

        Word word7 = new Word(Videos.est_08,R.string.est_08,R.string.espacio,"est_08.gif",R.string.Desc_est_08,"Est_All_Notas_est_08","Est_All_Reps_est_08","Est_All_Series_est_08","Est_All_Peso_est_08");
        this.wordsList.add(word7);

        Word word8 = new Word(Videos.est_09,R.string.est_09,R.string.espacio,"est_09.gif",R.string.Desc_est_09,"Est_All_Notas_est_09","Est_All_Reps_est_09","Est_All_Series_est_09","Est_All_Peso_est_09");
        this.wordsList.add(word8);

        // Local names lag the exercise number by one: word9 is est_10 and sits at index 9, so a
        // tap at position 9 writes est_10's values to spWords.
        Word word9 = new Word(Videos.est_10,R.string.est_10,R.string.espacio,"est_10.gif",R.string.Desc_est_10,"Est_All_Notas_est_10","Est_All_Reps_est_10","Est_All_Series_est_10","Est_All_Peso_est_10");
        this.wordsList.add(word9);

        Word word10 = new Word(Videos.est_11,R.string.est_11,R.string.espacio,"est_11.gif",R.string.Desc_est_11,"Est_All_Notas_est_11","Est_All_Reps_est_11","Est_All_Series_est_11","Est_All_Peso_est_11");
        this.wordsList.add(word10);

        Word word11 = new Word(Videos.est_12,R.string.est_12,R.string.espacio,"est_12.gif",R.string.Desc_est_12,"Est_All_Notas_est_12","Est_All_Reps_est_12","Est_All_Series_est_12","Est_All_Peso_est_12");
        this.wordsList.add(word11);

        Word word12 = new Word(Videos.est_13,R.string.est_13,R.string.espacio,"est_13.gif",R.string.Desc_est_13,"Est_All_Notas_est_13","Est_All_Reps_est_13","Est_All_Series_est_13","Est_All_Peso_est_13");
        this.wordsList.add(word12);

        Word word13 = new Word(Videos.est_14,R.string.est_14,R.string.espacio,"est_14.gif",R.string.Desc_est_14,"Est_All_Notas_est_14","Est_All_Reps_est_14","Est_All_Series_est_14","Est_All_Peso_est_14");
        this.wordsList.add(word13);

        Word word14 = new Word(Videos.est_15,R.string.est_15,R.string.espacio,"est_15.gif",R.string.Desc_est_15,"Est_All_Notas_est_15","Est_All_Reps_est_15","Est_All_Series_est_15","Est_All_Peso_est_15");
        this.wordsList.add(word14);

        Word word15 = new Word(Videos.est_16,R.string.est_16,R.string.espacio,"est_16.gif",R.string.Desc_est_16,"Est_All_Notas_est_16","Est_All_Reps_est_16","Est_All_Series_est_16","Est_All_Peso_est_16");
        this.wordsList.add(word15);

        Word word16 = new Word(Videos.est_17,R.string.est_17,R.string.espacio,"est_17.gif",R.string.Desc_est_17,"Est_All_Notas_est_17","Est_All_Reps_est_17","Est_All_Series_est_17","Est_All_Peso_est_17");
        this.wordsList.add(word16);

        Word word17 = new Word(Videos.est_18,R.string.est_18,R.string.espacio,"est_18.gif",R.string.Desc_est_18,"Est_All_Notas_est_18","Est_All_Reps_est_18","Est_All_Series_est_18","Est_All_Peso_est_18");
        this.wordsList.add(word17);

        // word18 holds est_19 at index 18, in row 9 and the left column of the two-column grid (18
        // / 2 = 9, 18 % 2 = 0).
        Word word18 = new Word(Videos.est_19,R.string.est_19,R.string.espacio,"est_19.gif",R.string.Desc_est_19,"Est_All_Notas_est_19","Est_All_Reps_est_19","Est_All_Series_est_19","Est_All_Peso_est_19");
        this.wordsList.add(word18);

        Word word19 = new Word(Videos.est_20,R.string.est_20,R.string.espacio,"est_20.gif",R.string.Desc_est_20,"Est_All_Notas_est_20","Est_All_Reps_est_20","Est_All_Series_est_20","Est_All_Peso_est_20");
        this.wordsList.add(word19);

        Word word20 = new Word(Videos.est_21,R.string.est_21,R.string.espacio,"est_21.gif",R.string.Desc_est_21,"Est_All_Notas_est_21","Est_All_Reps_est_21","Est_All_Series_est_21","Est_All_Peso_est_21");
        this.wordsList.add(word20);

        Word word21 = new Word(Videos.est_22,R.string.est_22,R.string.espacio,"est_22.gif",R.string.Desc_est_22,"Est_All_Notas_est_22","Est_All_Reps_est_22","Est_All_Series_est_22","Est_All_Peso_est_22");
        this.wordsList.add(word21);

        Word word22 = new Word(Videos.est_23,R.string.est_23,R.string.espacio,"est_23.gif",R.string.Desc_est_23,"Est_All_Notas_est_23","Est_All_Reps_est_23","Est_All_Series_est_23","Est_All_Peso_est_23");
        this.wordsList.add(word22);

        Word word23 = new Word(Videos.est_24,R.string.est_24,R.string.espacio,"est_24.gif",R.string.Desc_est_24,"Est_All_Notas_est_24","Est_All_Reps_est_24","Est_All_Series_est_24","Est_All_Peso_est_24");
        this.wordsList.add(word23);

        Word word24 = new Word(Videos.est_25,R.string.est_25,R.string.espacio,"est_25.gif",R.string.Desc_est_25,"Est_All_Notas_est_25","Est_All_Reps_est_25","Est_All_Series_est_25","Est_All_Peso_est_25");
        this.wordsList.add(word24);

        Word word25 = new Word(Videos.est_26,R.string.est_26,R.string.espacio,"est_26.gif",R.string.Desc_est_26,"Est_All_Notas_est_26","Est_All_Reps_est_26","Est_All_Series_est_26","Est_All_Peso_est_26");
        this.wordsList.add(word25);

        Word word26 = new Word(Videos.est_27,R.string.est_27,R.string.espacio,"est_27.gif",R.string.Desc_est_27,"Est_All_Notas_est_27","Est_All_Reps_est_27","Est_All_Series_est_27","Est_All_Peso_est_27");
        this.wordsList.add(word26);

        Word word27 = new Word(Videos.est_28,R.string.est_28,R.string.espacio,"est_28.gif",R.string.Desc_est_28,"Est_All_Notas_est_28","Est_All_Reps_est_28","Est_All_Series_est_28","Est_All_Peso_est_28");
        this.wordsList.add(word27);

        Word word28 = new Word(Videos.est_29,R.string.est_29,R.string.espacio,"est_29.gif",R.string.Desc_est_29,"Est_All_Notas_est_29","Est_All_Reps_est_29","Est_All_Series_est_29","Est_All_Peso_est_29");
        this.wordsList.add(word28);

        Word word29 = new Word(Videos.est_30,R.string.est_30,R.string.espacio,"est_30.gif",R.string.Desc_est_30,"Est_All_Notas_est_30","Est_All_Reps_est_30","Est_All_Series_est_30","Est_All_Peso_est_30");
        this.wordsList.add(word29);

        Word word30 = new Word(Videos.est_31,R.string.est_31,R.string.espacio,"est_31.gif",R.string.Desc_est_31,"Est_All_Notas_est_31","Est_All_Reps_est_31","Est_All_Series_est_31","Est_All_Peso_est_31");
        this.wordsList.add(word30);

        Word word31 = new Word(Videos.est_32,R.string.est_32,R.string.espacio,"est_32.gif",R.string.Desc_est_32,"Est_All_Notas_est_32","Est_All_Reps_est_32","Est_All_Series_est_32","Est_All_Peso_est_32");
        this.wordsList.add(word31);

        Word word32 = new Word(Videos.est_33,R.string.est_33,R.string.espacio,"est_33.gif",R.string.Desc_est_33,"Est_All_Notas_est_33","Est_All_Reps_est_33","Est_All_Series_est_33","Est_All_Peso_est_33");
        this.wordsList.add(word32);

        Word word33 = new Word(Videos.est_34,R.string.est_34,R.string.espacio,"est_34.gif",R.string.Desc_est_34,"Est_All_Notas_est_34","Est_All_Reps_est_34","Est_All_Series_est_34","Est_All_Peso_est_34");
        this.wordsList.add(word33);

        // From est_10 on the two-digit numbers fill the same pattern, so est_35 appears in its gif
        // name, its resources and all four string literals alike.
        Word word34 = new Word(Videos.est_35,R.string.est_35,R.string.espacio,"est_35.gif",R.string.Desc_est_35,"Est_All_Notas_est_35","Est_All_Reps_est_35","Est_All_Series_est_35","Est_All_Peso_est_35");
        this.wordsList.add(word34);

        Word word35 = new Word(Videos.est_36,R.string.est_36,R.string.espacio,"est_36.gif",R.string.Desc_est_36,"Est_All_Notas_est_36","Est_All_Reps_est_36","Est_All_Series_est_36","Est_All_Peso_est_36");
        this.wordsList.add(word35);

        Word word36 = new Word(Videos.est_37,R.string.est_37,R.string.espacio,"est_37.gif",R.string.Desc_est_37,"Est_All_Notas_est_37","Est_All_Reps_est_37","Est_All_Series_est_37","Est_All_Peso_est_37");
        this.wordsList.add(word36);

        Word word37 = new Word(Videos.est_38,R.string.est_38,R.string.espacio,"est_38.gif",R.string.Desc_est_38,"Est_All_Notas_est_38","Est_All_Reps_est_38","Est_All_Series_est_38","Est_All_Peso_est_38");
        this.wordsList.add(word37);

        Word word38 = new Word(Videos.est_39,R.string.est_39,R.string.espacio,"est_39.gif",R.string.Desc_est_39,"Est_All_Notas_est_39","Est_All_Reps_est_39","Est_All_Series_est_39","Est_All_Peso_est_39");
        this.wordsList.add(word38);

        Word word39 = new Word(Videos.est_40,R.string.est_40,R.string.espacio,"est_40.gif",R.string.Desc_est_40,"Est_All_Notas_est_40","Est_All_Reps_est_40","Est_All_Series_est_40","Est_All_Peso_est_40");
        this.wordsList.add(word39);

        Word word40 = new Word(Videos.est_41,R.string.est_41,R.string.espacio,"est_41.gif",R.string.Desc_est_41,"Est_All_Notas_est_41","Est_All_Reps_est_41","Est_All_Series_est_41","Est_All_Peso_est_41");
        this.wordsList.add(word40);

        Word word41 = new Word(Videos.est_42,R.string.est_42,R.string.espacio,"est_42.gif",R.string.Desc_est_42,"Est_All_Notas_est_42","Est_All_Reps_est_42","Est_All_Series_est_42","Est_All_Peso_est_42");
        this.wordsList.add(word41);

        Word word42 = new Word(Videos.est_43,R.string.est_43,R.string.espacio,"est_43.gif",R.string.Desc_est_43,"Est_All_Notas_est_43","Est_All_Reps_est_43","Est_All_Series_est_43","Est_All_Peso_est_43");
        this.wordsList.add(word42);

        Word word43 = new Word(Videos.est_44,R.string.est_44,R.string.espacio,"est_44.gif",R.string.Desc_est_44,"Est_All_Notas_est_44","Est_All_Reps_est_44","Est_All_Series_est_44","Est_All_Peso_est_44");
        this.wordsList.add(word43);

        Word word44 = new Word(Videos.est_45,R.string.est_45,R.string.espacio,"est_45.gif",R.string.Desc_est_45,"Est_All_Notas_est_45","Est_All_Reps_est_45","Est_All_Series_est_45","Est_All_Peso_est_45");
        this.wordsList.add(word44);

        Word word45 = new Word(Videos.est_46,R.string.est_46,R.string.espacio,"est_46.gif",R.string.Desc_est_46,"Est_All_Notas_est_46","Est_All_Reps_est_46","Est_All_Series_est_46","Est_All_Peso_est_46");
        this.wordsList.add(word45);

        Word word46 = new Word(Videos.est_47,R.string.est_47,R.string.espacio,"est_47.gif",R.string.Desc_est_47,"Est_All_Notas_est_47","Est_All_Reps_est_47","Est_All_Series_est_47","Est_All_Peso_est_47");
        this.wordsList.add(word46);

        Word word47 = new Word(Videos.est_48,R.string.est_48,R.string.espacio,"est_48.gif",R.string.Desc_est_48,"Est_All_Notas_est_48","Est_All_Reps_est_48","Est_All_Series_est_48","Est_All_Peso_est_48");
        this.wordsList.add(word47);

        Word word48 = new Word(Videos.est_49,R.string.est_49,R.string.espacio,"est_49.gif",R.string.Desc_est_49,"Est_All_Notas_est_49","Est_All_Reps_est_49","Est_All_Series_est_49","Est_All_Peso_est_49");
        this.wordsList.add(word48);

        // word49, at index 49, is est_50; it is the right-hand cell of row 24 because 49 / 2 = 24
        // and 49 % 2 = 1.
        Word word49 = new Word(Videos.est_50,R.string.est_50,R.string.espacio,"est_50.gif",R.string.Desc_est_50,"Est_All_Notas_est_50","Est_All_Reps_est_50","Est_All_Series_est_50","Est_All_Peso_est_50");
        this.wordsList.add(word49);

        Word word50 = new Word(Videos.est_51,R.string.est_51,R.string.espacio,"est_51.gif",R.string.Desc_est_51,"Est_All_Notas_est_51","Est_All_Reps_est_51","Est_All_Series_est_51","Est_All_Peso_est_51");
        this.wordsList.add(word50);

        Word word51 = new Word(Videos.est_52,R.string.est_52,R.string.espacio,"est_52.gif",R.string.Desc_est_52,"Est_All_Notas_est_52","Est_All_Reps_est_52","Est_All_Series_est_52","Est_All_Peso_est_52");
        this.wordsList.add(word51);

        Word word52 = new Word(Videos.est_53,R.string.est_53,R.string.espacio,"est_53.gif",R.string.Desc_est_53,"Est_All_Notas_est_53","Est_All_Reps_est_53","Est_All_Series_est_53","Est_All_Peso_est_53");
        this.wordsList.add(word52);

        Word word53 = new Word(Videos.est_54,R.string.est_54,R.string.espacio,"est_54.gif",R.string.Desc_est_54,"Est_All_Notas_est_54","Est_All_Reps_est_54","Est_All_Series_est_54","Est_All_Peso_est_54");
        this.wordsList.add(word53);

        Word word54 = new Word(Videos.est_55,R.string.est_55,R.string.espacio,"est_55.gif",R.string.Desc_est_55,"Est_All_Notas_est_55","Est_All_Reps_est_55","Est_All_Series_est_55","Est_All_Peso_est_55");
        this.wordsList.add(word54);

        Word word55 = new Word(Videos.est_56,R.string.est_56,R.string.espacio,"est_56.gif",R.string.Desc_est_56,"Est_All_Notas_est_56","Est_All_Reps_est_56","Est_All_Series_est_56","Est_All_Peso_est_56");
        this.wordsList.add(word55);

        Word word56 = new Word(Videos.est_57,R.string.est_57,R.string.espacio,"est_57.gif",R.string.Desc_est_57,"Est_All_Notas_est_57","Est_All_Reps_est_57","Est_All_Series_est_57","Est_All_Peso_est_57");
        this.wordsList.add(word56);

        Word word57 = new Word(Videos.est_58,R.string.est_58,R.string.espacio,"est_58.gif",R.string.Desc_est_58,"Est_All_Notas_est_58","Est_All_Reps_est_58","Est_All_Series_est_58","Est_All_Peso_est_58");
        this.wordsList.add(word57);

        Word word58 = new Word(Videos.est_59,R.string.est_59,R.string.espacio,"est_59.gif",R.string.Desc_est_59,"Est_All_Notas_est_59","Est_All_Reps_est_59","Est_All_Series_est_59","Est_All_Peso_est_59");
        this.wordsList.add(word58);

        // As with every entry, a new exercise added here must also have its own Videos constant
        // and est_NN and Desc_est_NN string resources, or this call will not compile.
        Word word59 = new Word(Videos.est_60,R.string.est_60,R.string.espacio,"est_60.gif",R.string.Desc_est_60,"Est_All_Notas_est_60","Est_All_Reps_est_60","Est_All_Series_est_60","Est_All_Peso_est_60");
        this.wordsList.add(word59);

        Word word60 = new Word(Videos.est_61,R.string.est_61,R.string.espacio,"est_61.gif",R.string.Desc_est_61,"Est_All_Notas_est_61","Est_All_Reps_est_61","Est_All_Series_est_61","Est_All_Peso_est_61");
        this.wordsList.add(word60);

        Word word61 = new Word(Videos.est_62,R.string.est_62,R.string.espacio,"est_62.gif",R.string.Desc_est_62,"Est_All_Notas_est_62","Est_All_Reps_est_62","Est_All_Series_est_62","Est_All_Peso_est_62");
        this.wordsList.add(word61);

        Word word62 = new Word(Videos.est_63,R.string.est_63,R.string.espacio,"est_63.gif",R.string.Desc_est_63,"Est_All_Notas_est_63","Est_All_Reps_est_63","Est_All_Series_est_63","Est_All_Peso_est_63");
        this.wordsList.add(word62);

        Word word63 = new Word(Videos.est_64,R.string.est_64,R.string.espacio,"est_64.gif",R.string.Desc_est_64,"Est_All_Notas_est_64","Est_All_Reps_est_64","Est_All_Series_est_64","Est_All_Peso_est_64");
        this.wordsList.add(word63);

        Word word64 = new Word(Videos.est_65,R.string.est_65,R.string.espacio,"est_65.gif",R.string.Desc_est_65,"Est_All_Notas_est_65","Est_All_Reps_est_65","Est_All_Series_est_65","Est_All_Peso_est_65");
        this.wordsList.add(word64);

        Word word65 = new Word(Videos.est_66,R.string.est_66,R.string.espacio,"est_66.gif",R.string.Desc_est_66,"Est_All_Notas_est_66","Est_All_Reps_est_66","Est_All_Series_est_66","Est_All_Peso_est_66");
        this.wordsList.add(word65);

        Word word66 = new Word(Videos.est_67,R.string.est_67,R.string.espacio,"est_67.gif",R.string.Desc_est_67,"Est_All_Notas_est_67","Est_All_Reps_est_67","Est_All_Series_est_67","Est_All_Peso_est_67");
        this.wordsList.add(word66);

        Word word67 = new Word(Videos.est_68,R.string.est_68,R.string.espacio,"est_68.gif",R.string.Desc_est_68,"Est_All_Notas_est_68","Est_All_Reps_est_68","Est_All_Series_est_68","Est_All_Peso_est_68");
        this.wordsList.add(word67);

        Word word68 = new Word(Videos.est_69,R.string.est_69,R.string.espacio,"est_69.gif",R.string.Desc_est_69,"Est_All_Notas_est_69","Est_All_Reps_est_69","Est_All_Series_est_69","Est_All_Peso_est_69");
        this.wordsList.add(word68);

        Word word69 = new Word(Videos.est_70,R.string.est_70,R.string.espacio,"est_70.gif",R.string.Desc_est_70,"Est_All_Notas_est_70","Est_All_Reps_est_70","Est_All_Series_est_70","Est_All_Peso_est_70");
        this.wordsList.add(word69);

        Word word70 = new Word(Videos.est_71,R.string.est_71,R.string.espacio,"est_71.gif",R.string.Desc_est_71,"Est_All_Notas_est_71","Est_All_Reps_est_71","Est_All_Series_est_71","Est_All_Peso_est_71");
        this.wordsList.add(word70);

        Word word71 = new Word(Videos.est_72,R.string.est_72,R.string.espacio,"est_72.gif",R.string.Desc_est_72,"Est_All_Notas_est_72","Est_All_Reps_est_72","Est_All_Series_est_72","Est_All_Peso_est_72");
        this.wordsList.add(word71);

        Word word72 = new Word(Videos.est_73,R.string.est_73,R.string.espacio,"est_73.gif",R.string.Desc_est_73,"Est_All_Notas_est_73","Est_All_Reps_est_73","Est_All_Series_est_73","Est_All_Peso_est_73");
        this.wordsList.add(word72);

        Word word73 = new Word(Videos.est_74,R.string.est_74,R.string.espacio,"est_74.gif",R.string.Desc_est_74,"Est_All_Notas_est_74","Est_All_Reps_est_74","Est_All_Series_est_74","Est_All_Peso_est_74");
        this.wordsList.add(word73);

        Word word74 = new Word(Videos.est_75,R.string.est_75,R.string.espacio,"est_75.gif",R.string.Desc_est_75,"Est_All_Notas_est_75","Est_All_Reps_est_75","Est_All_Series_est_75","Est_All_Peso_est_75");
        this.wordsList.add(word74);

        Word word75 = new Word(Videos.est_76,R.string.est_76,R.string.espacio,"est_76.gif",R.string.Desc_est_76,"Est_All_Notas_est_76","Est_All_Reps_est_76","Est_All_Series_est_76","Est_All_Peso_est_76");
        this.wordsList.add(word75);

        Word word76 = new Word(Videos.est_77,R.string.est_77,R.string.espacio,"est_77.gif",R.string.Desc_est_77,"Est_All_Notas_est_77","Est_All_Reps_est_77","Est_All_Series_est_77","Est_All_Peso_est_77");
        this.wordsList.add(word76);

        Word word77 = new Word(Videos.est_78,R.string.est_78,R.string.espacio,"est_78.gif",R.string.Desc_est_78,"Est_All_Notas_est_78","Est_All_Reps_est_78","Est_All_Series_est_78","Est_All_Peso_est_78");
        this.wordsList.add(word77);

        // The last entry, word78 at index 78, is est_79; on its own it fills the final grid row,
        // which is why the grid ends with one cell.
        Word word78 = new Word(Videos.est_79,R.string.est_79,R.string.espacio,"est_79.gif",R.string.Desc_est_79,"Est_All_Notas_est_79","Est_All_Reps_est_79","Est_All_Series_est_79","Est_All_Peso_est_79");
        this.wordsList.add(word78);
    }



    /**
     * Called only from itemClicked, so an ad can only appear after a tap on an exercise, never on
     * opening this screen.
     */
    private void mostrarAnuncioInt() {
        // All four flags come from MyPrfSplits using the id constants defined in SubsActivity,
        // three through the subscription lookup and one through the purchase lookup, each false
        // when its key is absent.
        boolean hasMonthlySubscription = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean hasBiyearlyId = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean hasYearlySubscription = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        // Any single true flag turns off ads; for example monthly = true with the others false
        // makes the condition false, so nothing is shown and no reload is started.
        if(!hasMonthlySubscription && !isPro && !hasBiyearlyId && !hasYearlySubscription) {
            //COMERCIALES
            if (mInterstitialAd != null) {
                // Shown over this activity's window as the ad host. The field is then cleared and a
                // new ad is loaded for later taps.
                mInterstitialAd.show(AllActivityEst.this);
                // With the field null, a second tap made before the reload below finishes shows
                // nothing instead of reusing the ad that was just shown.
                mInterstitialAd = null;
                // Builds a fresh request for the same ad unit id as in onCreate; the result
                // arrives later through the callbacks below.
                InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Stores the new ad so that the next tap by a user with no
                                // subscription or purchase can show it.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A failed reload leaves the field null, so later taps show no ad,
                                // because a new load is started only after an ad has been shown.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }
}
