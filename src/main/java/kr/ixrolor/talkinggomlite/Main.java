/*
 * Drives the single screen of the app: screen-size tables place the buttons and the tappable
 * regions, and button clicks, taps and swipes choose animation indices for AniPlay on one
 * ImageView. A background thread reads the microphone. It writes each burst of loud sound to
 * Const.fileLocation and, after a long run of quiet samples, closes the file and hands it to
 * PlaySystem for playback while starting animation 2. A second thread posts to noneTouchHandler
 * each time its count reaches 3000 ms. Much of the state is static (the image view, the context,
 * the button layout, and flags such as touchNone and recordPermit) so that the threads and the
 * static helpers can reach it, and init must run before any of it is used. The lifecycle methods
 * forward to the banner, Chartboost and Flurry, and pausing or stopping stops the worker threads
 * and music and finishes the activity.
 */
package kr.ixrolor.talkinggomlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lovedise.library.system.Common;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.ixrolor.jin.AniPlay;
import kr.ixrolor.jin.ButtonControl;
import kr.ixrolor.jin.RndIntLimit;
import kr.ixrolor.sys.PlaySystem;
import kr.ixrolor.sys.RecordSystem;

/**
 * Listens for clicks on the buttons ButtonControl builds and on info_layer, and for touches on
 * baseLayer.
 */
public class Main extends Activity implements View.OnClickListener, View.OnTouchListener {

	RelativeLayout info_layer;
	
	AdView adView;
	
	//버튼 배치 배치
	int[][] buttonInfo;
	
	//애니메이션 범위
	int[][] constPos;
	
	/**
	 * Static so the static buttonLayer helpers can reach it; init fills it from layout_button.
	 */
	private static RelativeLayout buttonLayout;
	
	int buttonPage = 0;
	
	static NoneTouchAction noneTouch;
	
	static ImageView aniIV;
	static Context this_context;
	
	public static PlaySystem ps;
	
	RecordSystem rs;
	
	static RndIntLimit rndIntLimit;
	
	static AniPlay aniplay;
	
	/**
	 * While true, onTouch and onTouchEvent ignore input and onClick ignores every button; in the
	 * shown code only touchNoneSwitch changes it.
	 */
	static boolean touchNone = false;
	
	RelativeLayout touchLayer;
	
	//안드로이드 스크린 사이즈 변수
	DisplayMetrics displayMetrics;
	/**
	 * Pixel size of the default display, read in onCreate before init, which uses both to pick or
	 * scale the layout tables.
	 */
	int deviceWidth;
	int deviceHeight;
	
	//스와이프 체크
	float swipeFirstPosX = 0;
	
	//배 버튼 체크용
	int play2Step = 0;
	
	//보이스 레코드 용
	public static boolean recordPermit = true;

	//녹화, 재생 스레드
	private RecordThread recordThread = null;

	/**
	 * Rate passed to PlaySystem.startPlay; each record thread sets it again from the microphone's
	 * minimum buffer size.
	 */
	private static int playFrequency = 32000; 	//재생용 Frequency

	/**
	 * Cleared when external storage is not mounted, and recording then does not start.
	 */
	private boolean isSDcard = true;			//sd카드를 사용하는지
	
	//무터치 대기 시간
	static int standByTime;
	
	/**
	 * Gets the message NoneTouchAction sends: if the current animation is 22, 23, 26, 29 or 30 it
	 * restarts 26, otherwise it plays 3; it reads the static this_context and aniIV, so init must
	 * have run.
	 */
	static Handler noneTouchHandler = new Handler(){
		public void handleMessage(Message msg){
			if(AniPlay.getAniIdx() == 22 || AniPlay.getAniIdx() == 23 || AniPlay.getAniIdx() == 26 || AniPlay.getAniIdx() == 29 ||AniPlay.getAniIdx() == 30){
				AniPlay.aniStart(this_context, aniIV, 26);
			}else{
				AniPlay.aniStart(this_context, aniIV, 3);
			}
		}
	};
	
	//음성 녹화 상태 -에니 체크, 녹화
	boolean recordAni = false;
	/**
	 * Keeps the record loop running; it is cleared when a record thread fails and set again in
	 * recordThreadStart.
	 */
	static boolean isRecordingChk = true;
	boolean recordAni2 = false;
	
	/**
	 * Set true once a take has been closed and handed to PlaySystem; isRecording is set as loud
	 * samples are written.
	 */
	public static boolean defaultRecord = false;
    public static boolean isRecording = false;

    /**
     * notSound counts the quiet samples written while a take is open, and playNum holds its value
     * at the last loud sample, so their difference is the current run of quiet samples.
     */
    private int notSound = 0;
	private int playNum = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Shown while the More Apps page loads; the empty click listener makes it consume taps so
        // the views beneath get none.
        this.loading_FL = this.findViewById(R.id.loading_FL);
        this.loading_FL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	        
	     //시스템에서 스크린 화면을 구한다.
	     displayMetrics = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	     deviceWidth = displayMetrics.widthPixels;			//가로 너비
	     deviceHeight = displayMetrics.heightPixels;		//세로 높이
	     Log.i("sizetest", "w = "+deviceWidth+" / h = "+deviceHeight);
        
	     // init reads deviceWidth and deviceHeight, so they are filled first.
	     init();
	     //초기는 게임매뉴
	     buttonLayout.setVisibility(RelativeLayout.VISIBLE);

	     buttonLayout.setSoundEffectsEnabled(false);
	     
    }

    public void init(){
		 // The first matching bound picks a table, so order matters: 720 x 1184 needs a height
		 // strictly below 1280, so 720 x 1280 falls to the next branch, and anything wider than
		 // 800 or taller than 1280 reaches the scaling branch.
		 buttonLayout = findViewById(R.id.layout_button);
		 
		 //버튼 배치 정보
		 if(deviceWidth<=480 && deviceHeight<= 800){
			Log.i("sizetest", "sort 480 x 800");
			buttonInfo = Const.BUTTON_INFO_480_800;
			
		}else if(deviceWidth<=600 && deviceHeight<=1024){
			Log.i("sizetest", "sort 600 x 1024");
			buttonInfo = Const.BUTTON_INFO_600_1024;
			
		}else if(deviceWidth<=720 && deviceHeight<1280){
			Log.i("sizetest", "sort 720 x 1184");
			buttonInfo = Const.BUTTON_INFO_720_1184;
			
		}else if(deviceWidth<=720 && deviceHeight<=1280){
			Log.i("sizetest", "sort 720 x 1280");
			buttonInfo = Const.BUTTON_INFO_720_1280;
			
		}else if(deviceWidth<=800 && deviceHeight<=1280){
			Log.i("sizetest", "sort 800 x 1280");
			buttonInfo = Const.BUTTON_INFO_800_1280;
			
		}else if(deviceWidth<=800 && deviceHeight<=1280){
			Log.i("sizetest", "sort else");
			buttonInfo = Const.BUTTON_INFO_480_800;
			
		}else{
			// Screens larger than 800 x 1280 are scaled from a copy of the 800 x 1280 table, so
			// the Const array keeps its values for a second init() in the same process.
			buttonInfo = Const.BUTTON_INFO_800_1280.clone();
			
			// Even columns are x and scale by deviceWidth/800, odd columns are y and scale by
			// deviceHeight/1280; on a 1080 x 1920 screen an x of 400 becomes 400*1080/800 = 540
			// and a y of 640 becomes 640*1920/1280 = 960. Only columns 0 to 3 are scaled.
			for(int i=0;i<buttonInfo.length;i++){
				// Cloning the outer array copies only row references, so each row is cloned before
				// it is written.
				buttonInfo[i] = buttonInfo[i].clone();
				for(int ii=0;ii<4;ii++){
					
					if(ii%2==0){
						buttonInfo[i][ii] = (buttonInfo[i][ii] * deviceWidth) / 800; 
					}else{
						buttonInfo[i][ii] = (buttonInfo[i][ii] * deviceHeight) / 1280; 
					}
				}
			}
		}

		// ButtonControl builds the buttons in buttonLayout from the table, and onClick switches on
		// their view ids against the Const.BUTTON_* values.
		ButtonControl.make(this, buttonLayout, buttonInfo);
		 
		 // constPos rows are rectangles in screen pixels, in the order left, top, right, bottom,
		 // as tEvent compares them. Row 0 is what the swipe code calls head and row 1 body; rows 2
		 // and 3 are tested only while animation 26 runs.
		 if(deviceWidth<=480 && deviceHeight<=800){
			//기본 480 x 800 사이즈
			constPos = Const.POS_480_800;
			
		}else if(deviceWidth<=600 && deviceHeight<=1024){
			//600 x 1024
			constPos = Const.POS_600_1024;
			
		}else if(deviceWidth<=720 && deviceHeight<1280){
			//720 x 1184
			constPos = Const.POS_720_1184;
			
		}else if(deviceWidth<=720 && deviceHeight<=1280){
			//720 x 1280
			constPos = Const.POS_720_1280;
			
		}else if(deviceWidth<=800 && deviceHeight<=1280){
			//800 x 1280
			constPos = Const.POS_800_1280;
			
		}else if(deviceWidth<=800 && deviceHeight<=1280){
			//그외 수치
			constPos = Const.POS_480_800;
			
		}else{
			//커다란폰 수정
			constPos = Const.POS_800_1280.clone();
			
			// The same scaling, on a copy of the Const.POS_800_1280 rows.
			for(int i=0;i<constPos.length;i++){
				constPos[i] = constPos[i].clone();
				for(int ii=0;ii<4;ii++){
					if(ii%2==0){
						constPos[i][ii] = (constPos[i][ii] * deviceWidth) / 800; 
					}else{
						constPos[i][ii] = (constPos[i][ii] * deviceHeight) / 1280; 
					}
				}
			}
			
		}
		 info_layer = findViewById(R.id.info_layer);
		 // Making info_layer clickable routes a tap on it to onClick, which hides it.
		 info_layer.setOnClickListener(this);
		 
		 //초기는 기본모드
		 touchLayer = findViewById(R.id.baseLayer);
		 //터치 이벤트 리스너 등록
		 touchLayer.setOnTouchListener(this);

		//전체 이벤트 - 음성녹음
	     recordThreadStart();
	     
	     // Supplies the random animation picks in onClick, tEvent and tEventSwipe.
	     rndIntLimit = new RndIntLimit();
	     
	     this_context = this;
	     
	     // The banner is built in code and added to ad_LL; onPause, onResume and onDestroy forward
	     // to it.
	     adView = new AdView(this);
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		 
		 LinearLayout layout = findViewById(R.id.ad_LL);
		 layout.addView(adView);
		 
		 adView.loadAd(new AdRequest.Builder().build());
		 
		 //Chartboost 사용
		    final String appId = "YOUR_CHARTBOOST_APP_ID";
		    final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		    // delegate receives the callbacks, and its More Apps ones hide loading_FL again.
		    Chartboost.startWithAppId(this, appId, appSignature);
		    Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		    Chartboost.setDelegate(delegate);
		    Chartboost.onCreate(this);
		    
		 aniIV = findViewById(R.id.aniview);

		 aniplay = new AniPlay();
		 // AniPlay keeps the current index, which the gates in onClick, onTouchEvent, tEvent and
		 // the handler read through getAniIdx.
		 AniPlay.aniStart(this, aniIV, 0);
	}

    @Override
    public void onClick(View v) {
	 // Buttons and the info layer are ignored while touchNone is set or while animation 22, 23,
	 // 26, 29 or 30 runs, the same set the handler, onTouchEvent and tEvent check.
	 if(touchNone || AniPlay.getAniIdx() == 22 || AniPlay.getAniIdx() == 23 || AniPlay.getAniIdx() == 26|| AniPlay.getAniIdx() == 29 ||AniPlay.getAniIdx() == 30){}else {
		switch(v.getId()){
		case Const.BUTTON_COLLECTION:
	        // Stays shown until didFailToLoadMoreApps or didCloseMoreApps hides it.
	        loading_FL.setVisibility(View.VISIBLE);
	        Chartboost.showMoreApps("Game Screen");
			break;
		case Const.BUTTON_INFO:
			info_layer.setVisibility(View.VISIBLE);
			break;
		case Const.BUTTON_PLAY1:
			AniPlay.aniStart(this, aniIV, 15);
			break;
		case Const.BUTTON_PLAY2:
			// Each press plays the next of 16, 17, 18 and 19 and then wraps, so the fifth press
			// plays 16 again.
			int[] play2_array_number = {16,17,18,19};
			AniPlay.aniStart(this, aniIV, play2_array_number[play2Step]);
			play2Step++;
			if(play2Step>=play2_array_number.length){
				play2Step = 0;
			}
			break;
		case Const.BUTTON_PLAY3:
			tmpRndIntArr = new int[]{20,21};
			// randInt's result indexes the array, which has two entries here and for PLAY5 and
			// four for PLAY4.
			tmpIdx = tmpRndIntArr[rndIntLimit.randInt(0, 2)];
			AniPlay.aniStart(this_context, aniIV, tmpIdx);
			break;
		case Const.BUTTON_PLAY4:
			tmpRndIntArr = new int[]{22,23,27,28};
			tmpIdx = tmpRndIntArr[rndIntLimit.randInt(0, 4)];
			AniPlay.aniStart(this_context, aniIV, tmpIdx);
			break;
		case Const.BUTTON_PLAY5:
			tmpRndIntArr = new int[]{31,32};
			tmpIdx = tmpRndIntArr[rndIntLimit.randInt(0, 2)];
			AniPlay.aniStart(this_context, aniIV, tmpIdx);
			break;
		case R.id.info_layer:
			info_layer.setVisibility(View.GONE);
			break;
		}
	 }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so this listener never consumes the touch itself.
		if(!touchNone){
			onTouchEvent(event);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!touchNone){
			int pointerCount = event.getPointerCount();
			// Tap and swipe threshold in pixels around the x where the finger went down; it is not
			// scaled to the screen.
			int swipeScope = 100;
			//원터치
			if(event.getAction() == MotionEvent.ACTION_UP){
				// A release counts as a tap only with one pointer and within 100 px of the down x:
				// with a down at 300, an up at 390 is a tap and an up at 410 is not.
				if(pointerCount == 1 && (swipeFirstPosX-swipeScope) < event.getX(0) && (swipeFirstPosX+swipeScope) > event.getX(0)){
					tEvent(event.getX(0), event.getY(0));
				}
			//스와이프 터치	
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(AniPlay.getAniIdx() == 22 || AniPlay.getAniIdx() == 23 || AniPlay.getAniIdx() == 26|| AniPlay.getAniIdx() == 29 ||AniPlay.getAniIdx() == 30){
					return false;
				}else{
					// MOVE events keep arriving, so once the finger is past 100 px the swipe is
					// requested again on each later move, and the y at that moment tests head row
					// 0 before body row 1.
					if((swipeFirstPosX-(swipeScope*1))>(event.getX(0))){
						if(event.getY(0) > constPos[0][1] && event.getY(0) < constPos[0][3]){	//고개쪽
							tEventSwipe("swipeLeft_head");
						}else if(event.getY(0) > constPos[1][1] && event.getY(0) < constPos[1][3]){	//몸쪽
							tEventSwipe("swipeLeft_body");
						}
					}else if((swipeFirstPosX+(swipeScope*1))<(event.getX(0))){
						if(event.getY(0) > constPos[0][1] && event.getY(0) < constPos[0][3]){	//고개쪽
							tEventSwipe("swipeRight_head");
						}else if(event.getY(0) > constPos[1][1] && event.getY(0) < constPos[1][3]){	//몸쪽
							tEventSwipe("swipeRight_body");
						}
					}
				}
			}else if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Starting x for both the tap test and the swipe test.
				swipeFirstPosX = event.getX(0);
			}
			
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}
	
	// 터치이벤트 처리 기준
	int[] tmpRndIntArr = new int[0];
	/**
	 * Scratch values shared by onClick, tEvent and tEventSwipe; each use writes them before
	 * reading them.
	 */
	int tmpIdx;
	int tmpRndInt;
	
	/**
	 * Handles a tap at screen pixels: during animation 22, 23, 26, 29 or 30 the rules below apply;
	 * otherwise a head or body tap starts an animation chosen by randInt.
	 */
	public void tEvent(float posX, float posY){
		//때머리 : 0, 몸통 : 1, 종아리 : 2, 발 : 3
		if(AniPlay.getAniIdx() == 22 || AniPlay.getAniIdx() == 23 || AniPlay.getAniIdx() == 26|| AniPlay.getAniIdx() == 29 ||AniPlay.getAniIdx() == 30){
			// While animation 26 runs with aniState true, only rows 2 and 3 react: row 2 needs
			// frame 17 or later to play 24, row 3 needs frame 17 or earlier to play 25, and a head
			// or body tap does nothing. The comparisons are strict, so taps on the edges miss.
			if(AniPlay.getAniIdx() == 26 && AniPlay.aniState()){
				if(constPos[2][0] < posX && constPos[2][1] < posY && constPos[2][2] > posX && constPos[2][3] > posY){	//종아리
					if(AniPlay.getFrameIdx()>=17){
						AniPlay.aniStart(this, aniIV, 24);		//게임에니					
					}
				}else if(constPos[3][0] < posX && constPos[3][1] < posY && constPos[3][2] > posX && constPos[3][3] > posY){	//발
					if(AniPlay.getFrameIdx()<=17){
						AniPlay.aniStart(this, aniIV, 25);		//게임에니
					}
				}
			}else if(constPos[0][0] < posX && constPos[0][1] < posY && constPos[0][2] > posX && constPos[0][3] > posY){	//때머리
				Log.i("BUGY", "머리");
				//다시 호출하는 애니메이션
				tmpRndIntArr = new int[]{29,30};
				tmpIdx = tmpRndIntArr[rndIntLimit.randInt(0, 2)];
				AniPlay.aniStart(this, aniIV, tmpIdx);
			}else if(constPos[1][0] < posX && constPos[1][1] < posY && constPos[1][2] > posX && constPos[1][3] > posY){	//몸통
				Log.i("BUGY", "몸");
				//다시 호출하는 애니메이션
				tmpRndIntArr = new int[]{29,30};
				tmpIdx = tmpRndIntArr[rndIntLimit.randInt(0, 2)];
				AniPlay.aniStart(this, aniIV, tmpIdx);
			}
		}else{
			if(constPos[0][0] < posX && constPos[0][1] < posY && constPos[0][2] > posX && constPos[0][3] > posY){	//때머리
				Log.i("BUGY", "머리");
				// The RndIntLimit result is used directly as the animation index: randInt(10, 3)
				// for the head and randInt(4, 3) for the body.
				tmpRndInt = rndIntLimit.randInt(10, 3);
				AniPlay.aniStart(this, aniIV, tmpRndInt);
			}else if(constPos[1][0] < posX && constPos[1][1] < posY && constPos[1][2] > posX && constPos[1][3] > posY){	//몸통
				Log.i("BUGY", "몸");
				tmpRndInt = rndIntLimit.randInt(4, 3);
				AniPlay.aniStart(this, aniIV, tmpRndInt);
			}
		}
					
	}
	/**
	 * Only the four labels sent by onTouchEvent select a case; any other string leaves sort at -1,
	 * and nothing plays.
	 */
	public void tEventSwipe(String type){
		int sort = -1;
						
		if(type == "swipeLeft_head"){
			sort = 0;
		}else if(type == "swipeLeft_body"){
			sort = 1;					
		}else if(type == "swipeRight_head"){
			sort = 2;
		}else if(type == "swipeRight_body"){
			sort = 3;
		}
						
		switch(sort){
		case 0:
			// 고개왼쪽 swipeLeft_head
			Log.i("BUGY", "swipeLeft_head");
			AniPlay.aniStart(this, aniIV, 13);

			break;
		case 1:
			// 몸통왼쪽 swipeLeft_body
			Log.i("BUGY", "swipeLeft_body");
			// Body swipes pick at random, randInt(7, 2) to the left and randInt(8, 2) to the
			// right, while head swipes always play 13 or 14.
			tmpRndInt = rndIntLimit.randInt(7, 2);
			AniPlay.aniStart(this, aniIV, tmpRndInt);
			break;
		case 2:
			// 고개오른쪽 swipeRight_head
			Log.i("BUGY", "swipeRight_head");
			AniPlay.aniStart(this, aniIV, 14);
			break;
			
		case 3:
			// 몸통오른쪽 swipeRight_body
			Log.i("BUGY", "swipeRight_body");
			tmpRndInt = rndIntLimit.randInt(8, 2);
			AniPlay.aniStart(this, aniIV, tmpRndInt);
						
			break;
		}			
	}
	
	/**
	 * Interrupts the previous idle thread before starting a new one, and the count restarts at
	 * zero.
	 */
	public static void noneTouchThreadStart(){
		noneTouchThreadStop();
		try{
			standByTime = 0;
			noneTouch = new NoneTouchAction();
			noneTouch.start();
		}catch(Exception e){}
	}
	public static void noneTouchThreadStop(){
		try{
			noneTouch.interrupt();
		}catch(Exception e){}
	}
	
	public static class NoneTouchAction extends Thread{
		 @Override
	     public void run(){
	     	try {
	             // An interrupt during sleep throws InterruptedException, which the outer catch
	             // takes, ending run.
	             while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(1000);
                    // After three one-second sleeps the count reaches 3000, the handler is sent a
                    // message and the count restarts; standByTime is static, so
                    // noneTouchThreadStart can reset it from outside.
                    standByTime+=1000;
	             	
	             	if(standByTime >= 3000){
	             		noneTouchHandler.sendEmptyMessage(0);
	             		standByTime = 0;
	             	}
	             }
	         } 

	         catch (Exception e) {
		       }
	     }
	 }
	 
	public static void touchNoneSwitch(boolean b){
		if(b){
			touchNone = true;
		}else{
			touchNone = false;
		}
	}
	
	// mp3
	static MediaPlayer mp; // 전역변수
	/**
	 * Plays the raw resource src, looping if loop is true; the new player replaces mp.
	 */
	public static void mpPlayer(Context context, int src, boolean loop) {

		try {
			// Only one player is kept; the previous one is stopped and released before mp is
			// replaced.
			mpPlayerStop();
			mp.release();
			mp = null;
		} catch (Exception e) {
		}
		mp = MediaPlayer.create(context, src);
		mp.setLooping(loop);
		mp.start();
	}

	public static void mpPlayerStop() {
		if (mp != null) {
			// Only stops playback; the player is released on the next mpPlayer call.
			mp.stop();
		}
	}

	public void recordThreadStart(){

		// Without mounted external storage, dialog 2 from onCreateDialog is shown and no record
		// thread starts.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){

		}else {
			showDialog(2);
			isSDcard = false;
		}

		Log.i("BUGY","isSDcard = "+isSDcard);

		if(isSDcard){
			// A record thread that failed left isRecordingChk false; this one records again.
			isRecordingChk = true;
			recordThread = new RecordThread();
			recordThread.start();
		}
		
	}

    /**
     * Reads the microphone in a loop and writes each take to Const.fileLocation; dos is the open
     * take and is null between takes.
     */
    class RecordThread extends Thread {

    	DataOutputStream dos = null;
    	
    	@Override
    	public void run() {
    		AudioRecord audioRecord = null;
    		try {
    			
    			// Capture is 11025 Hz, mono, 16-bit PCM.
    			int frequency = 11025;
    			int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    			

    			// Create a new AudioRecord object to record the audio.
    			int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
    			
    			// The byte size from getMinBufferSize picks the later playback rate: above 1024
    			// gives 18000, exactly 1024 gives 20000, and smaller gives 32000. An unsupported
    			// format returns a negative error code, which lands in the last branch and makes
    			// the AudioRecord constructor throw into the catch below.
    			if(bufferSize > 1024){
    				playFrequency = 18000;
    			}else if(bufferSize==1024){
    				playFrequency = 20000;
    			}else{
    				playFrequency = 32000;
    			}
    			
    			audioRecord = new AudioRecord(
    					MediaRecorder.AudioSource.MIC, frequency,
    					channelConfiguration, audioEncoding, bufferSize);

    			// bufferSize counts bytes, but the array holds that many shorts, and read asks for
    			// bufferSize shorts.
    			short[] buffer = new short[bufferSize];

    			audioRecord.startRecording();

    			while (isRecordingChk && (!Thread.currentThread().isInterrupted()) ) {
    				// read returns the number of shorts read, or a negative error code, in which
    				// case the for loop does nothing.
    				int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
    				for (int i = 0; i < bufferReadResult; i++) {

    					// With recordPermit false, samples are read and dropped, so the microphone
    					// stays open but nothing is recorded.
    					if(recordPermit){
    						// Only a positive sample above 8000 counts as sound; negative peaks of
    						// any size fall into the quiet branch.
    						if (buffer[i] > 8000) {

	    						if(!recordAni){
	    							AniPlay.aniStart(this_context, aniIV, 1);
	    						}

	    						// Marks the last loud sample, which makes notSound - playNum zero.
	    						playNum = notSound;
	    						isRecording = true;
	    						// The first loud sample opens a fresh file, and later ones append
	    						// to it.
	    						if(dos == null){
	    							dos = fileOpen();
	    						}
	    						dos.writeShort(buffer[i]);
	    					}else{

	    						// Quiet samples matter only while a take is open; before the first
	    						// loud sample they are neither written nor counted.
	    						if(dos != null){

	    							// More than 20000 quiet samples in a row, about 1.8 s at 11025
	    							// Hz (20001 / 11025), end the take: the file is closed and
	    							// then played back with animation 2.
	    							if((notSound-playNum)>20000){
    									dos.flush();
		    							dos.close();
		    							dos = null;

		    							notSound = 0;

		    							defaultRecord = true;							    							
		    							//재생시작
		    							ps = new PlaySystem(Const.fileLocation);
		    							//재생 시작하는 에니
		    							AniPlay.aniStart(this_context, aniIV, 2);
		    							ps.startPlay(playFrequency);
    								}else{
    									dos.writeShort(buffer[i]);
    								}
	    							// This also runs right after a take ends, so notSound restarts
	    							// at 1, not 0.
	    							notSound ++;
	    						}
	    					}
    					}
    					

    				}
    			}
    			// Reached once isRecordingChk is cleared or the thread is interrupted; the
    			// microphone is released, and fileClose closes an open take and stops any
    			// PlaySystem playback.
    			audioRecord.stop();
    			audioRecord.release();
    			fileClose();

    		} catch (Throwable t) {
    			t.printStackTrace();
    			Log.i("BUGY","Recording Failed");
    			// The microphone and an open take are let go here too.
    			if(audioRecord != null){
    				audioRecord.release();
    			}
    			fileClose();
    			
    			// Clearing isRecordingChk ends the loop of any other record thread; a replacement
    			// starts here only when the thread held in recordThread has already ended.
    			if(recordThread!=null){
    				isRecordingChk = false;
    				if(!recordThread.isAlive()){
    					Log.i("BUGY","test");
    					isRecordingChk = true;

    					recordThread = new RecordThread();
    					recordThread.start();
    				}
    			}
    			Log.i("BUGY","Fail : "+recordThread);
    		}
    	}
		
		/**
		 * Deleting the old file makes each take replace the last; a failure to create the file
		 * becomes an IllegalStateException, which the catch in run takes.
		 */
		public DataOutputStream fileOpen() throws FileNotFoundException {

			File file = new File(Const.fileLocation);
			if(file.exists()){
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				throw new IllegalStateException("Failed to create " + file.toString());
			}
			OutputStream os = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(os);
			// DataOutputStream writes each short high byte first, and the buffer collects the
			// per-sample writes before they reach the file.
			DataOutputStream dos = new DataOutputStream(bos);

			return dos;
		}
		
		/**
		 * Flushes and closes an open take, then stops the static PlaySystem if one was made.
		 */
		public void fileClose(){
			try {
				if(dos != null){
					dos.flush();
					dos.close();
					dos = null;
				}
				if(ps != null){
					ps.stopPlay();
				}
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The same steps as fileClose, without its outer catch.
		 */
		public void playStop(){
			if(dos != null){
				try {
					dos.flush();
					dos.close();
					dos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(ps != null){
				ps.stopPlay();
			}
		}
		
		/**
		 * Interrupts the thread stored in the outer recordThread field, which may be a different
		 * instance from this one.
		 */
		public void recordThreadStop(){
			try{
				recordThread.interrupt();
			}catch(Exception e){}
		}
		

	}
    
    /**
     * Chartboost.onBackPressed returns true when it closed one of its own views; otherwise the
     * exit is confirmed with a dialog first.
     */
    @Override
    public void onBackPressed() {
       // If a Chartboost view exists, close it and return
       if (!Chartboost.onBackPressed())
       {
               // 종료 메세지 출력
                   new AlertDialog.Builder(this)
                   .setMessage("종료 하시겠습니까?")       // 메세지
                   .setPositiveButton("예",   new DialogInterface.OnClickListener(){
                           public void onClick(DialogInterface dialog, int whichButton){
                        	   	// Threads and music stop before finish.
                        	   	thread_all_stop();
                        	   	finish();
                           }
                   })
                   .setNegativeButton("아니요", new DialogInterface.OnClickListener(){
                           public void onClick(DialogInterface dialog, int whichButton){
                                   // 취소
                           }
                   })
                   .show();
       }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
       // Id 2 is the dialog recordThreadStart shows when storage is missing.
       if (id == 2) {
               // SD 카드가 없어 녹음할 수 없음
               return new AlertDialog.Builder(this)
                   .setMessage("녹음하려면 SD 카드가 필요합니다.")
                   .setPositiveButton("확인", null)
                   .create();
       }
       return super.onCreateDialog(id);
    }
    
    @Override
    protected void onPause() {
    	// Pausing stops the workers and finishes the activity, so it never resumes from the
    	// background; onStop does the same.
    	thread_all_stop();
    	
    	// Call the Chartboost onPause method.
	     Chartboost.onPause(this);
	     adView.pause();
    	finish();
        super.onPause();
    }
    @Override
    protected void onStart() {
		// The Flurry session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Chartboost.onStart(this);
		super.onStart();
	}
    
    @Override
    protected void onStop() {
		FlurryAgent.onEndSession(this);
		Chartboost.onStop(this);
		thread_all_stop();
    	finish();
		super.onStop();
	}
    
    @Override
    protected void onResume(){
	    	// Call the Chartboost onResume method.
	     super.onResume();
	     Chartboost.onResume(this);
	     adView.resume();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Chartboost.onDestroy(this);
    	adView.destroy();
    }
	
   /**
    * These four static helpers use this_context and buttonLayout, so init must have run; the show
    * and hide forms also invalidate the layout to redraw it.
    */
   public static void buttonLayerFadeOut() {
		ButtonControl.btLayoutFadeOut(this_context, buttonLayout);
	}
	
	public static void buttonLayerFadeIn() {
		ButtonControl.btLayoutFadeIn(this_context, buttonLayout);
	}
	
	public static void buttonLayerShow() {
		ButtonControl.btLayoutShow(this_context, buttonLayout);
		buttonLayout.invalidate();
	}
	
	public static void buttonLayerHide() {
		ButtonControl.btLayoutHide(this_context, buttonLayout);
		buttonLayout.invalidate();
	}
	
    /**
     * Most callbacks only log through Common.Debug, and each should* method returns true, so
     * nothing is blocked; the More Apps failure and close callbacks hide loading_FL.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        // Called when an interstitial has been received,
        // before it is presented on screen
        public boolean shouldRequestInterstitial(String location) {
            Common.Debug("SHOULD REQUEST INTERSTITIAL '"
                    + ((location != null) ? location : "null"));
            return true;
        }

        // Called when an interstitial will be displayed on the screen,
        // return false to prevent the interstitial from showing
        public boolean shouldDisplayInterstitial(String location) {
            Common.Debug("SHOULD DISPLAY INTERSTITIAL '"
                    + ((location != null) ? location : "null"));
            return true;
        }

        // Called when an interstitial has been received and cached.
        public void didCacheInterstitial(String location) {
            Common.Debug("DID CACHE INTERSTITIAL '"
                    + ((location != null) ? location : "null"));
        }

        // Called when an interstitial fails to load
    	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Common.Debug("DID FAIL TO LOAD INTERSTITIAL '"+ ((location != null) ? location : "null") + " Error: "+ error.name());
            // The failure is also shown to the user as a short toast.
            Toast.makeText(getApplicationContext(),"INTERSTITIAL '" + location + "' REQUEST FAILED - " + error.name(), Toast.LENGTH_SHORT).show();
    	}

        public void didDismissInterstitial(String location) {
            Common.Debug("DID DISMISS INTERSTITIAL: " + ((location != null) ? location : "null"));
        }

        public void didCloseInterstitial(String location) {
            Common.Debug("DID CLOSE INTERSTITIAL: " + ((location != null) ? location : "null"));
        }

        public void didClickInterstitial(String location) {
            Common.Debug("DID CLICK INTERSTITIAL: "+ ((location != null) ? location : "null"));
        }

        public void didDisplayInterstitial(String location) {
            Common.Debug("DID DISPLAY INTERSTITIAL: "
                    + ((location != null) ? location : "null"));
        }

        
        // Called before the More Apps page is requested.
        // Return false to prevent the request.
        public boolean shouldRequestMoreApps(String location) {
            Common.Debug("SHOULD REQUEST MORE APPS: "
                    + ((location != null) ? location : "null"));
            return true;
        }

        // Called before the More Apps page is shown.
        // Return false to prevent it from being shown.
        public boolean shouldDisplayMoreApps(String location) {
            Common.Debug("SHOULD DISPLAY MORE APPS: "
                    + ((location != null) ? location : "null"));
            return true;
        }

        // More Apps page already displayed
        public void didDisplayMoreApps(String location) {
            Common.Debug("DID DISPLAY MORE APPS: "
                    + ((location != null) ? location : "null"));
        }

        // More Apps page fails to load
    	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Common.Debug(
                    "DID FAIL TO LOAD MOREAPPS "
                            + ((location != null) ? location : "null") + " Error: "
                            + error.name());
            // Hides the overlay shown by BUTTON_COLLECTION so that taps work again.
            loading_FL.setVisibility(View.GONE);
    	}

        // Clicked inside the More Apps page
        public void didClickMoreApps(String location) {
            Common.Debug("DID CLICK MORE APPS: "
                    + ((location != null) ? location : "null"));
        }

        // More Apps page has been closed
        public void didCloseMoreApps(String location) {
            Common.Debug("DID CLOSE MORE APPS: "
                    + ((location != null) ? location : "null"));
            loading_FL.setVisibility(View.GONE);
        }

        // More Apps page has been dismissed
        public void didDismissMoreApps(String location) {
            Common.Debug("DID DISMISS MORE APPS "
                    + ((location != null) ? location : "null"));
            // Caches the page again for the same location that BUTTON_COLLECTION shows.
            Chartboost.cacheMoreApps("Game Screen");
        }

        // More Apps page has been cached
        public void didCacheMoreApps(String location) {
            Common.Debug("DID CACHE MORE APPS: "
                    + ((location != null) ? location : "null"));
        }

        // Failed to record click
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            Common.Debug("DID FAILED TO RECORD CLICK "
                    + ((uri != null) ? uri : "null") + ", error: "
                    + error.name());
            Toast.makeText(getApplicationContext(),"FAILED TO RECORD CLICK " + ((uri != null) ? uri : "null") + ", error: " + error.name(), Toast.LENGTH_SHORT).show();
        }

        // Should display Rewarded Video
        public boolean shouldDisplayRewardedVideo(String location) {
            Common.Debug(String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
            return true;
        }
        
        // Has cached Rewarded Video
        public void didCacheRewardedVideo(String location) {
            Common.Debug(String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
        }
        
        // Failed to Load Rewarded Video
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error){
            Common.Debug(String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location != null ? location : "null", error.name()));
            Toast.makeText(getApplicationContext(), String.format("DID FAIL TO LOAD REWARDED VIDEO '%s' because %s", location, error.name()), Toast.LENGTH_SHORT).show();
        }

        // User has dismissed Rewarded Video
        public void didDismissRewardedVideo(String location) {
            Common.Debug(String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
        }
        
        // User has closed Rewarded Video
        public void didCloseRewardedVideo(String location) {
            Common.Debug(String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
        }
        
        // User clicked Rewarded Video
        public void didClickRewardedVideo(String location) {
            Common.Debug(String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
        }
        
        // Rewarded Video was played and user should be rewarded
        public void didCompleteRewardedVideo(String location, int reward) {
            Common.Debug(String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
        }

        // Rewarded Video has been presented on the screen
        public void didDisplayRewardedVideo(String location) {
            Common.Debug(String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        // A video will be displayed on the screen
        public void willDisplayVideo(String location) {
            Common.Debug(String.format("WILL DISPLAY VIDEO '%s", location));
        }

    };
    
	 //백그라운드 서비스 및 다른 스레드 종료 묶음
    public void thread_all_stop(){
		//전체 이벤트
		noneTouchThreadStop();
	   	AniPlay.aniStop();
	   	try{
	   		// The record loop checks isInterrupted before each read, so it stops after the current
	   		// buffer and then releases the microphone.
	   		recordThread.interrupt();
	   	}catch(Exception e){}
	   	mpPlayerStop();
    }
    
    /**
     * Declared last but assigned first in onCreate; the delegate's More Apps callbacks hide it.
     */
    private FrameLayout loading_FL;
}
