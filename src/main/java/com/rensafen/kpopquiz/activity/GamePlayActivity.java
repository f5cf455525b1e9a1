/*
 * Runs one screen of a letter-spelling quiz. Level data is parsed from an XML asset, and the
 * current level and coin count, both kept in PrefManager, choose the question, which is shown as
 * text or as an asset image. The player spells the answer by tapping twelve shuffled letter cards
 * (the answer's letters plus random filler) into one slot per answer character. answerFilled,
 * cursor and each answer slot's tag (the index of the card it came from, or -1) stay in step
 * across card taps, slot taps and hints. Filling the last slot triggers a check and a dialog that
 * awards or deducts coins before the next question loads or the last slot is emptied. Paid hints
 * reveal a letter, hide filler letters or skip a level, and a share button saves a screenshot to
 * external storage and offers it to other apps.
 */
package com.rensafen.kpopquiz.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rensafen.kpopquiz.R;
import com.rensafen.kpopquiz.model.UserInfo;
import com.rensafen.kpopquiz.utils.PrefManager;
import com.rensafen.kpopquiz.dialog.EarnCoinsDialog;
import com.rensafen.kpopquiz.dialog.MyAlertDialog;
import com.rensafen.kpopquiz.parser.LevelXmlHandler;
import com.rensafen.kpopquiz.widget.GroupButtonAnswer;
import com.rensafen.kpopquiz.widget.GroupButtonSuggest;
import globalfreegame.ads.ad.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GamePlayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GamePlayActivity.class.getName();
    /**
     * Filler letters are drawn from here uniformly, so a filler may repeat an answer letter or
     * another filler.
     */
    private String[] alphabet={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private GroupButtonSuggest suggestGroup;
    private GroupButtonAnswer answerGroup;
    private ImageButton hideWordButton,showLetterButton,nextButton,shareButton;
    private LinearLayout rootLayout;
    private ImageView questionImage;
    private TextView coinsText,levelText,questionText,ribbonText,backButton;
    /**
     * answer is what the slots must spell, character by character. questionContent is either the
     * question text or an image file name under the image asset folder, chosen by questionType.
     */
    private String answer,questionContent,ribbon,questionType;
    /**
     * One entry per answer slot: 1 when the slot holds a letter, 0 when it is empty. It is rebuilt
     * for each question.
     */
    private int[] answerFilled;
    /**
     * The twelve card letters in shuffled order; card i shows suggestChars.get(i) and is tagged
     * with it.
     */
    private List<String> suggestChars=new ArrayList<>();
    /**
     * Filler letters added for the current question, which hideExtraLetters picks from; cleared
     * per question.
     */
    private String extraChars="";
    // Index of the next empty answer slot
    private int cursor=0,level,coins;
    private boolean gameOver=false;
    PrefManager userData;
    /**
     * Parsed from LevelData.xml by loadLevels; stays null if parsing throws, since the exception
     * is only printed.
     */
    ArrayList<UserInfo> levels;
    private AdManager adManager;
    private ProgressDialog loadingDialog;
    private AudioManager audioManager;
    private SoundPool soundPool;
    private int failSoundId, winSoundId,clickSoundId;
    /**
     * soundLoaded is set by the first load-complete callback for any of the three samples.
     */
    private boolean soundEnabled,soundLoaded;
    /**
     * Current music-stream level as a fraction of its maximum, taken once at setup; for example, 6
     * of 15 gives 0.4.
     */
    private float volume;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_the_game;
    }

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ln_root);
        suggestGroup = (GroupButtonSuggest) findViewById(R.id.vg_suggest);
        answerGroup = (GroupButtonAnswer) findViewById(R.id.vg_answer);
        hideWordButton = (ImageButton) findViewById(R.id.btn_hide_three_word);
        nextButton = (ImageButton) findViewById(R.id.btn_next_quest);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        showLetterButton = (ImageButton) findViewById(R.id.btn_show_one_word);
        questionImage = (ImageView) findViewById(R.id.img_text_file);
        coinsText=(TextView) findViewById(R.id.tv_coins);
        levelText=(TextView) findViewById(R.id.tv_level);
        questionText=(TextView)findViewById(R.id.tv_text_file);
        ribbonText=(TextView) findViewById(R.id.tv_ribbon);
        backButton= (TextView) findViewById(R.id.btn_back);

        showLetterButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        hideWordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userData=PrefManager.getInstance(this);
        coins=userData.getCoins();
        level=userData.getLevels();
        // Coins and level must be read before loadQuestion, and loadLevels must run first, because
        // showQuestion indexes levels by level and displays both values.
        loadLevels();
        loadQuestion();
        initSound();
        initAds();
        // Only the share task uses this dialog. It is not cancelable, so it stays up until that
        // task dismisses it after saving.
        loadingDialog=new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    private void initAds() {
        adManager=AdManager.getInstance(this,"");
        adManager.loadAd();
    }

    private void initSound() {
        soundEnabled=userData.isSound();
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are stream steps converted to float, so the division gives a 0..1 ratio
        // rather than an integer.
        volume = actualVolume / maxVolume;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // SoundPool.Builder exists only from Lollipop on. Older versions use the constructor on
        // the music stream with the same limit of five streams.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(attributes).setMaxStreams(5);
            soundPool = builder.build();
        }else {
            soundPool =new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded=true;
            }
        });
        // load works asynchronously: the ids are usable at once, but play only sounds once loading
        // completes.
        failSoundId=soundPool.load(this, R.raw.failure, 1);
        winSoundId=soundPool.load(this, R.raw.win, 1);
        clickSoundId= soundPool.load(this,R.raw.click2,1);
    }

    /**
     * Each of the three play methods skips playback until a sample has loaded and while the user's
     * sound setting is off.
     */
    private void playClickSound() {
        if (!soundLoaded || !soundEnabled){
            return;
        }
        // Same volume on left and right, priority 1, no loop, normal rate.
        soundPool.play(clickSoundId, volume, volume, 1, 0, 1f);
    }
    private void playFailSound() {
        if (!soundLoaded || !soundEnabled){
            return;
        }
        soundPool.play(failSoundId, volume, volume, 1, 0, 1f);
    }

    private void playWinSound() {
        if (!soundLoaded || !soundEnabled){
            return;
        }
        soundPool.play(winSoundId, volume, volume, 1, 0, 1f);
    }

    /**
     * Builds exactly twelve cards from suggestChars, so suggestChars must hold at least twelve
     * entries, which shuffleLetters provides. Each card's tag is its letter, which
     * hideExtraLetters matches against.
     */
    private void populateSuggestCards(){
        suggestGroup.removeAllViews();
        LayoutInflater inflater=getLayoutInflater();
        for (int i=0;i<12;i++){
            View view=inflater.inflate(R.layout.textview_suguest,null,false);
            TextView text=(TextView) view.findViewById(R.id.tv_content);
            FrameLayout root=(FrameLayout) view.findViewById(R.id.ln_content);
            root.setBackgroundResource(R.drawable.wordbox);
            text.setText(suggestChars.get(i));
            view.setTag(suggestChars.get(i));
            suggestGroup.addView(view);
        }
        suggestGroup.setOnClickCard(new GroupButtonSuggest.OnCardClickListener() {
            @Override
            public void onCardClick(View view) {
                playClickSound();
                // The card's child index is stored in the answer slot's tag so that tapping the
                // slot can make this same card visible again.
                int indexOfChar = suggestGroup.indexOfChild(view);
                View answerView;
                // Fills the leftmost empty slot, not necessarily the one cursor pointed at, marks
                // it filled and moves cursor there.
                for (int i = 0; i < answerFilled.length; i++) {
                    if (answerFilled[i] == 0) {
                        cursor=i;
                        answerFilled[i]=1;
                        break;
                    }
                }
                answerView=answerGroup.getChildAt(cursor);
                TextView ansText=(TextView)answerView.findViewById(R.id.tv_content);
                ansText.setText((String)view.getTag());
                answerView.setTag(indexOfChar);
                // GONE hides the card, but it stays a child of the group, so the card indices
                // stored in slot tags remain valid.
                view.setVisibility(View.GONE);
                // The check runs while cursor still names the slot just filled, because
                // checkCompletion only fires when cursor sits on the last slot.
                checkCompletion();
                // Moves cursor to the new leftmost empty slot; if every slot is filled, cursor
                // keeps its value.
                for (int i = 0; i < answerFilled.length; i++) {
                    if (answerFilled[i] == 0) {
                        cursor=i;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Creates one empty slot per answer character, each tagged -1 to mark that no card is in it.
     */
    private void populateAnswerCards(){
        answerGroup.removeAllViews();
        answerGroup.setCount(answer.length());
        LayoutInflater inflater=getLayoutInflater();
        for (int i=0;i<answer.length();i++){
            View view=inflater.inflate(R.layout.textview_suguest,null,false);
            FrameLayout root=(FrameLayout) view.findViewById(R.id.ln_content);
            root.setBackgroundResource(R.drawable.matchbox);
            view.setTag(-1);
            answerGroup.addView(view);
        }
        answerGroup.setOnClickCard(new GroupButtonAnswer.OnCardClickListener() {
            @Override
            public void onCardClick(View view) {
                int index =answerGroup.indexOfChild(view);
                // Taps on slots tagged -1 are ignored. This covers empty slots and letters placed
                // by revealLetter.
                if((int)view.getTag()!=-1){
                    playClickSound();
                    answerFilled[index]=0;
                    // Keeps cursor at the leftmost empty slot, which is the slot revealLetter
                    // fills next.
                    if (index<cursor){
                        cursor=index;
                    }
                    TextView textView=(TextView)view.findViewById(R.id.tv_content);
                    textView.setText("");
                    View suggestCard =suggestGroup.getChildAt((int)view.getTag());
                    suggestCard.setVisibility(View.VISIBLE);
                    view.setTag(-1);
                }
            }
        });
    }

    /**
     * Compares each slot's text with the matching answer character. With answer "EXO" and slots
     * "E", "X", "O" it returns true; an empty or wrong slot stops the loop with false.
     */
    private boolean isAnswerCorrect() {
        boolean isCorrect = true;
        for (int i = 0; i < answer.length(); i++) {
            if (!((TextView) answerGroup.getChildAt(i).findViewById(R.id.tv_content)).getText().toString().equals("" + answer.charAt(i))) {
                isCorrect= false;
                break;
            }
        }
        return isCorrect;
    }

    /**
     * Pads the answer up to twelve letters with random filler. Answer "BTS" gets 9 fillers, temp
     * is those 9 followed by "BTS", and the twelve letters are then shuffled into card order.
     */
    private void shuffleLetters() {
        Random rand=new Random();
        for (int i=0;i<12-answer.length();i++){
            extraChars +=alphabet[rand.nextInt(alphabet.length)];
        }
        String temp=extraChars+answer;
        for(int i=0;i<12;i++){
            suggestChars.add(""+temp.charAt(i));
        }
        Collections.shuffle(suggestChars);
    }

    // Picks up to three random characters out of the given string
    private String[] pickExtraChars(String str){
        String[] result= new String[3];
        // Unused positions stay "", which no card tag equals, so callers can skip them.
        Arrays.fill(result, "");
        if (str.equals("")){
            Toast.makeText(this,"No extra characters",Toast.LENGTH_SHORT).show();
        }else {
            int pickCount;
            if (str.length()<3){
               pickCount=str.length();
            }
            else {
                pickCount=3;
            }
            // Each picked character is deleted from the working copy so a position is not picked
            // twice. A letter that appears twice in str can still be picked twice. For example,
            // "KMWQ" yields three of its four letters.
            for (int i=0;i<pickCount;i++){
                Random rand = new Random();
                int pos;
                if (str.length()==1){
                    pos=0;
                }else {
                    pos=rand.nextInt(str.length());
                }
                result[i]=""+str.charAt(pos);
                StringBuilder strBuilder = new StringBuilder(str);
                strBuilder.deleteCharAt(pos);
                str=strBuilder.toString();
            }
        }
        return result;
    }

    /**
     * Writes the correct letter into the slot at cursor without using a card. The slot's tag stays
     * -1, so no card is hidden and a later tap on this slot is ignored.
     */
    private void revealLetter(){
        View view=answerGroup.getChildAt(cursor);
        TextView textView=(TextView) view.findViewById(R.id.tv_content);
        textView.setText(""+answer.charAt(cursor));
        answerFilled[cursor]=1;
        checkCompletion();
        // Advances cursor to the leftmost remaining empty slot after the check has seen the slot
        // just filled.
        for (int i = 0; i < answerFilled.length; i++) {
            if (answerFilled[i] == 0) {
                cursor=i;
                break;
            }
        }
    }

    /**
     * Judges the answer only when the last slot is filled and cursor is on it. With answer "BTS",
     * filling slot 2 last gives cursor 2, so the check runs.
     */
    private void checkCompletion(){
        if (answerFilled[answerFilled.length - 1] == 1 && cursor == answer.length() - 1) {
            if (isAnswerCorrect()) {
                playWinSound();
                // The dialog only displays the reward; coins and level change when the player
                // continues.
                EarnCoinsDialog earnCoinsDialog = new EarnCoinsDialog(GamePlayActivity.this, true, "+15");
                earnCoinsDialog.setListener(new EarnCoinsDialog.ContinueListener() {
                    @Override
                    public void onContinue() {
                        // Level and coins are saved before loadQuestion so that showQuestion reads
                        // and displays the new values.
                        level += 1;
                        coins +=15;
                        userData.setLevels(level);
                        userData.setCoins(coins);
                        loadQuestion();
                    }
                });
                earnCoinsDialog.show();
            } else {
                playFailSound();
                EarnCoinsDialog earnCoinsDialog = new EarnCoinsDialog(GamePlayActivity.this, false, "-5");
                earnCoinsDialog.setListener(new EarnCoinsDialog.ContinueListener() {
                    @Override
                    public void onContinue() {
                        // The penalty never takes coins below zero: 3 coins become 0, and 20
                        // become 15.
                        if (coins<5){
                            coins=0;
                        }else {
                            coins -=5;
                        }
                        userData.setCoins(coins);
                        coinsText.setText(""+coins);
                        // Only the last slot is cleared, so the player's other letters stay in
                        // place. Its card, if it came from one, is restored, and the slot is freed
                        // with cursor set back to it, so the next card tap refills it.
                        View answerView=answerGroup.getChildAt(answer.length()-1);
                        TextView ansText=(TextView)answerView.findViewById(R.id.tv_content);
                        ansText.setText("");
                        if ((int) answerView.getTag() != -1) {
                            View suggestCard = suggestGroup.getChildAt((int)answerView.getTag());
                            suggestCard.setVisibility(View.VISIBLE);
                        }
                        answerFilled[answer.length()-1]=0;
                        cursor=answer.length()-1;
                        answerView.setTag(-1);
                    }
                });
                earnCoinsDialog.show();
            }
        }
    }

    /**
     * Picks up to three filler letters and hides a visible card whose tag matches each one, in
     * pick order. Once count reaches the number picked, the remaining picks are "" and match no
     * card, so the scan ends.
     */
    private void hideExtraLetters(){
        String[] pickedChars=pickExtraChars(extraChars);
        int count=0;
        for (int j=0;j<12;j++) {
            View view=suggestGroup.getChildAt(j);
            if (view.getVisibility()==View.VISIBLE) {
                if (view.getTag().equals(pickedChars[count])) {
                    view.setVisibility(View.GONE);
                    pickedChars[count]="";
                    count += 1;
                    if (count == 3) {
                        break;
                    } else {
                        // restart the scan from the first card
                        j = -1;
                    }
                }
            }
        }
        // A picked filler letter not found among the visible cards is looked for in the answer
        // slots instead, and any slot showing it is cleared and freed like a tapped slot, its card
        // shown again.
        if(count<3){
            // Every answer slot showing a remaining picked letter is cleared, not just the first
            // such slot.
            for (String remainingChar:pickedChars){
                if (!remainingChar.equals("")){
                    for (int k=0;k<answer.length();k++){
                        View view = answerGroup.getChildAt(k);
                        TextView text = (TextView) view.findViewById(R.id.tv_content);
                        if (text.getText().toString().equals(remainingChar)){
                            text.setText("");
                            if ((int) view.getTag() != -1) {
                                suggestGroup.getChildAt((int) view.getTag()).setVisibility(View.VISIBLE);
                            }
                            view.setTag(-1);
                            answerFilled[k]=0;
                            if (k<cursor){
                                cursor=k;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters. showQuestion sets answer and clears suggestChars and extraChars,
     * shuffleLetters refills them, and only then can the two card groups be built.
     */
    private void loadQuestion(){
        showQuestion();
        shuffleLetters();
        populateSuggestCards();
        populateAnswerCards();
    }

    /**
     * levels is indexed with level - 1. At the last level the skip button is hidden. Past the last
     * level the restart dialog shows over the last level's question.
     */
    private void showQuestion(){
        // Both hint buttons are shown again for every question because using them hides them.
        hideWordButton.setVisibility(View.VISIBLE);
        showLetterButton.setVisibility(View.VISIBLE);
        if (level==levels.size()) {
            nextButton.setVisibility(View.GONE);
        }
        // The method continues after showing the dialog, so the last question is still loaded
        // behind it.
        if (level>levels.size()){
            gameOver=true;
            userData.setLast(true);
            MyAlertDialog alertDialog=new MyAlertDialog(GamePlayActivity.this,getResources().getString(R.string.title_restart),"Please restart to play again!",getResources().getString(R.string.str_no),getResources().getString(R.string.str_yes));
            alertDialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                @Override
                public void onAccept() {
                    // Restart clears the stored progress and starts again at level 1 with 10
                    // coins.
                    userData.reset();
                    level=1;
                    coins=10;
                    loadQuestion();
                }
            });
            alertDialog.setCancelListener(new MyAlertDialog.CancelListener() {
                @Override
                public void onCancel() {
                    finish();
                    adManager.showAd();
                }
            });
            alertDialog.show();
        }
        // With 50 levels, level 51 still reads levels.get(49).
        UserInfo info = levels.get(Math.min(level, levels.size()) - 1);
        answer = info.getTitle();
        questionContent = info.getImageUrl();
        ribbon = info.getUrl();
        questionType = info.getSubtitle();
        ribbonText.setText(ribbon);
        levelText.setText(""+level);
        coinsText.setText(""+coins);
        // Any questionType other than "text" is treated as an image and loaded by Glide from the
        // app's assets.
        if(questionType.equals("text")){
            questionText.setText(questionContent);
            questionImage.setVisibility(View.INVISIBLE);
            questionText.setVisibility(View.VISIBLE);
        }
        else{
            questionImage.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.INVISIBLE);
            Glide.with(this)
                    .load("file:///android_asset/image/"+questionContent)
                    .into(questionImage);
        }
        // Resets the per-question state before shuffleLetters and the card builders use it.
        answerFilled= new int[answer.length()];
        suggestChars.clear();
        extraChars="";
        cursor=0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                // The screen finishes before the ad is requested.
                adManager.showAd();
                break;
            case R.id.btn_next_quest:
                // A skip costs 35 coins. The balance is checked before the confirm dialog and
                // again on accept, and it can never go below zero.
                if (coins>=35) {
                    MyAlertDialog alertDialog = new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_next_quest), getResources().getString(R.string.content_next_quest), getResources().getString(R.string.str_no), getResources().getString(R.string.str_yes));
                    alertDialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                        @Override
                        public void onAccept() {
                            if (coins<35){
                                coins=0;
                            }else {
                                coins -= 35;
                            }
                            level += 1;
                            hideExtraLetters();
                            // showQuestion re-shows only the other two hint buttons, so the skip
                            // button stays hidden after use for the rest of this screen's life.
                            nextButton.setVisibility(View.GONE);
                            coinsText.setText(""+coins);
                            levelText.setText(""+level);
                            userData.setCoins(coins);
                            userData.setLevels(level);
                            loadQuestion();
                        }
                    });
                    alertDialog.show();
                }
                else {
                    // Not enough coins: an information dialog with an empty negative label and
                    // only an OK choice.
                    new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_next_quest),"You must have 35 coin", "", getResources().getString(R.string.str_ok)).show();
                }
                break;
            case R.id.btn_share:
                // Saving the screenshot needs external storage write permission, asked for on each
                // tap until granted, after a refusal too. Request code 100 is matched in
                // onRequestPermissionsResult, which then shares.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                } else {
                    // The drawing-cache bitmap can be null, in which case nothing is shared.
                    Bitmap bitmap=getViewBitmap(rootLayout);
                    if (bitmap!=null) {
                        shareBitmap(bitmap);
                    }
                }
                break;
            case R.id.btn_hide_three_word:
                // Hiding filler costs 25 coins, and the button stays hidden until the next
                // question re-shows it.
                if (coins>=25) {
                    MyAlertDialog alertDialog = new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_hide_card), getResources().getString(R.string.content_hide_card), getResources().getString(R.string.str_no), getResources().getString(R.string.str_yes));
                    alertDialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                        @Override
                        public void onAccept() {
                            if (coins<25){
                                coins=0;
                            }else {
                                coins-=25;
                            }
                            hideExtraLetters();
                            hideWordButton.setVisibility(View.GONE);
                            coinsText.setText(""+coins);
                            userData.setCoins(coins);

                        }
                    });
                    alertDialog.show();
                }
                else {
                    new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_hide_card),"You must have 25 coin", "", getResources().getString(R.string.str_ok)).show();
                }
                break;
            case R.id.btn_show_one_word:
                // Revealing a letter costs 15 coins. INVISIBLE keeps the button's space in the
                // layout until the next question shows it again.
                if (coins>=15) {
                    MyAlertDialog alertDialog = new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_show_card), getResources().getString(R.string.content_show_card), getResources().getString(R.string.str_no), getResources().getString(R.string.str_yes));
                    alertDialog.setAcceptListener(new MyAlertDialog.AcceptListener() {
                        @Override
                        public void onAccept() {
                            if (coins<15){
                                coins=0;
                            }else {
                                coins-= 15;
                            }
                            coinsText.setText(""+coins);
                            userData.setCoins(coins);
                            revealLetter();
                            showLetterButton.setVisibility(View.INVISIBLE);
                        }
                    });
                    alertDialog.show();
                }
                else {
                    new MyAlertDialog(GamePlayActivity.this, getResources().getString(R.string.title_show_card),"You must have 15 coin", "", getResources().getString(R.string.str_ok)).show();
                }
                break;
        }
    }
    /**
     * Streams the asset through a SAX reader whose LevelXmlHandler collects the level list, which
     * is read once parsing ends.
     */
    private void loadLevels(){
        try{
            InputStream inputStream=getBaseContext().getAssets().open("LevelData.xml");
            SAXParserFactory factory= SAXParserFactory.newInstance();
            SAXParser parser=factory.newSAXParser();
            XMLReader reader=parser.getXMLReader();
            LevelXmlHandler handler=new LevelXmlHandler();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(inputStream));
            levels=handler.getLevelList();
            inputStream.close();
        }
        catch (Exception ex){
            // On any failure, levels keeps its previous value, which is null on first load.
            ex.printStackTrace();
        }
    }
    /**
     * Enables and builds the view's drawing cache and returns the cached bitmap, which may be
     * null.
     */
    public Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }
    /**
     * onPreExecute shows the loading dialog on the UI thread, the background step writes the PNG,
     * and onPostExecute dismisses the dialog and opens the share chooser.
     */
    private void shareBitmap(Bitmap bitmap) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return saveImage(params);
            }

            @Override
            protected void onPostExecute(File file) {
                shareFile(file);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            protected File saveImage(Void... params) {
                File file = getShareFile();
                if (file == null) {
                    Log.d(TAG, "Error creating media file, check storage permissions: ");
                    return null;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.close();
                    return file;
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                }
                return null;
            }
            protected void shareFile(File shareFile) {
                loadingDialog.dismiss();
                if (shareFile != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    // The intent carries a file URI pointing at the saved PNG in external storage.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share_title)));
                }
                super.onPostExecute(shareFile);
            }
        };
        // Runs on the shared thread pool rather than the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Always returns the same file path, so each share overwrites the previous screenshot. Returns
     * null if the KPOP folder cannot be created.
     */
    private File getShareFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/KPOP/");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator+"KPOPSTAMP.png");
    }

    /**
     * Only request code 100, from the share button, is handled. When the first result is granted,
     * the screenshot is taken and shared; a refusal does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bitmap bitmap = getViewBitmap(rootLayout);
                    shareBitmap(bitmap);
                }
                return;
            }
        }
    }
    /**
     * super finishes the screen first, then the ad is requested, matching the back button's order.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        adManager.showAd();
    }
}
