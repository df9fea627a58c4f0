/*
 * Turns the phone into a lightsaber toy. A camera preview fills the background, a blade image
 * animates on and off, and gestures from a ShakeDetector play random clash or swing sounds;
 * clashes also vibrate and pulse the flash. The static camera, the SoundPool and the on/off flags
 * are shared by the surface callbacks, the button handlers, the gesture listener and the lifecycle
 * methods. The camera is opened when the surface appears or on resume, and released on pause, on
 * surface loss and on destroy.
 */
package quaralor.simulator.lightsabersimulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity implements SurfaceHolder.Callback {

/**
 * Static so the static getCameraInstance can open and cache it. It is null whenever the camera has
 * been released, and later calls reopen it.
 */
private static Camera mCamera;
private SurfaceHolder cameraSurfaceHolder = null;
private SurfaceView cameraSurfaceView = null;
private boolean previewing = false;
private ImageView imgLuz;
private ImageView imgEspada;
private Thread animacion;
private Camera.Parameters camP;
private Handler handle = new Handler();
private Vibrator vibrator;
private MediaPlayer musica;
private Sensor mAccelerometer;
private SensorManager mSensorManager;
private ShakeDetector mShakeDetector;
private Animation anim;
private StartAppAd startAppAd;
private LinearLayout layoutLuz;
private boolean bExisteFlash=false;
private boolean bExisteSuperficie=false;
//Array de sonidos
private int[] golpes={R.raw.golpe9,R.raw.golpe2,R.raw.golpe3,R.raw.golpe4,R.raw.golpe5,R.raw.golpe3,R.raw.golpe3,R.raw.golpe6,R.raw.golpe9,R.raw.golpe7,R.raw.golpe3,R.raw.golpe8};
/**
 * Repeated entries weight the random pick in onSwing: s4 fills 4 of the 9 slots, s2 fills 3, and
 * s1 and s3 fill one each, so s4 plays with probability 4/9.
 */
private int [] swings={R.raw.s4,R.raw.s1,R.raw.s4,R.raw.s3,R.raw.s4,R.raw.s2,R.raw.s2,R.raw.s4,R.raw.s2};
private int[] colores={R.drawable.verde,R.drawable.rojo,R.drawable.azul,R.drawable.naranja,R.drawable.turquesa,R.drawable.amarillo,R.drawable.lila,R.drawable.blanco};
private int[] espadas={R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8};
/**
 * Both indexes start at 0 and advance together in botonCambioEspada. Because colores and espadas
 * each hold 8 entries, the two indexes stay equal, so each espadas entry is paired with the
 * colores entry at the same index.
 */
private int colorActual=0;
private int intEspadaActual=0;

public static SoundPool soundPool;
/**
 * Stream id of the most recent play. Only this stream is paused or resumed by the lifecycle
 * methods.
 */
private int intSonido;
// Sample id of each sound resource already loaded into soundPool.
private SparseIntArray muestras=new SparseIntArray();
/**
 * Public static so ShakeDetector can read bEstaSonando and skip onSwing while a swing sound is
 * marked as playing.
 */
public static boolean bEspadaOn=false;
public static boolean bEstaSonando=false;




@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

// Any exception from the ad SDK is printed and swallowed so the rest of onCreate still runs. If
// the constructor throws, startAppAd stays null, and its later calls sit inside try blocks that
// catch the resulting exception.
try{
	startAppAd = new StartAppAd(this);
	StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",new SDKAdPreferences().setAge(18).setGender(SDKAdPreferences.Gender.MALE));
	StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE).setAppName(getString(R.string.app_name)).setLogo(R.drawable.ic_launcher));
	startAppAd.loadAd();
	
}catch (Exception e){
	e.printStackTrace();
}

setContentView(R.layout.main);
getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

// Crear superficie para preview cámara
cameraSurfaceView = findViewById(R.id.cameraSurfaceView);
cameraSurfaceHolder = cameraSurfaceView.getHolder();
cameraSurfaceHolder.addCallback(this);
// Push buffers are the surface type that camera preview needs on older Android releases.
cameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

imgLuz=findViewById(R.id.luz);
imgEspada=findViewById(R.id.btnEspada);
// Green matches colores[0], the starting colorActual.
imgLuz.setImageDrawable(getResources().getDrawable(R.drawable.verde));
layoutLuz=findViewById(R.id.layoutluz);

//Sonidos
soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC, 0);  
// Plays each sample as soon as its load finishes. This is how EfectoSonido's first request for a
// sound gets heard.
soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
            int status) {
      //this will happen after load complete
        intSonido=soundPool.play(sampleId, 1, 1, 1, 0, 1f);
    }
});

//Música de fondo
musica=MediaPlayer.create(this, R.raw.background);   
musica.setLooping(true);
// The prepared event arrives after onResume, so the background loop is started here too.
musica.setOnPreparedListener(new OnPreparedListener() {
    public void onPrepared(MediaPlayer mp) {
            if (musica==mp)
                  mp.start();
    }
});
vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
mShakeDetector = new ShakeDetector(new OnShakeListener() {
	@Override
	public void onShake() {
		// Gestures are ignored while the blade is off.
		if (bEspadaOn) {
			// The clash image shows for 400 ms, then the current color is restored.
			imgLuz.setImageDrawable(getResources().getDrawable(
					R.drawable.golpe));

			Random r = new Random();
			int alea = r.nextInt(golpes.length);

			// Vibrates for 110 ms.
			vibrator.vibrate(110);
			Handler hndl = new Handler();
			EfectoSonido(golpes[alea]);
			hndl.postDelayed(new Runnable() {
				public void run() {
					imgLuz.setImageDrawable(getResources().getDrawable(
							colores[colorActual]));
				}
			}, 400);
			Flash();
		}
	}

	@Override
	public void onSwing() {
		if (bEspadaOn) {
			// Held true for 1000 ms. During that time ShakeDetector does not call onSwing, so
			// swing sounds start at most about once per second.
			bEstaSonando = true;
			Random r = new Random();
			int alea = r.nextInt(swings.length);
			Handler hndl = new Handler();
			EfectoSonido(swings[alea]);

			hndl.postDelayed(new Runnable() {
				public void run() {
					bEstaSonando = false;
				}
			}, 1000);
		}
	}
});




// The inicializa animation, with bOn false, so the blade ends invisible until it is switched on.
iniciaAnimacion(false, true);
bExisteFlash=existeFlash();

}

//Comprobamos si existe flash
private boolean existeFlash(){
	boolean bReturn=false;
	try{bReturn=getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);}
		catch(Exception e){/*Si no existe el flash */}
		return bReturn;
}

//Método para el Flash
public void Flash(){
	// Torch on, preview restart, then torch off follow at once, so the light lasts only as long as
	// these calls take. If mCamera is null, SetCameraParams uses up its 101 tries and the
	// following startPreview throws; that exception is printed here.
	if (bExisteFlash){
		try {
				SetCameraParams(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.startPreview();
				SetCameraParams(Camera.Parameters.FLASH_MODE_OFF);
			} 
			catch (Exception e) {
				e.printStackTrace();
		}
	}	
}

/**
 * Opens the camera if none is cached, then writes its own parameters back and starts the preview.
 */
private void getCameraParameters(){
	boolean success = false;
	int triesCounter = 0;
	if(mCamera==null){
		releaseCamera();
		mCamera=getCameraInstance();
	}
				// Retries on exceptions. The 101st pass sets success before it tries, so it is the
				// last attempt.
				while(success==false){
				triesCounter++;
				if (triesCounter > 100)
				success = true;

				try {camP = mCamera.getParameters();
				if (camP != null) {
				mCamera.setParameters(camP);
				mCamera.startPreview();
				previewing = true;
				}
				success = true;
				} catch (Exception e) {
				e.printStackTrace();
				}
				}
				}
	//Configura los parámetros de la cámara
	private void SetCameraParams(String flashMode){
	// Reads the parameters, sets the flash mode and writes them back, retrying up to 101 times on
	// exceptions.
	boolean success = false;
	int triesCounter = 0;
				while(success==false){
				triesCounter++;
				if (triesCounter > 100)
				success = true;
				try {
					camP = mCamera.getParameters();
					if (camP != null) {
					camP.setFlashMode(flashMode);
					mCamera.setParameters(camP);
					}success = true;
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	

	//Estado de la cámara
	public static Camera getCameraInstance() {
	// Returns the cached camera if one is open. Otherwise it calls Camera.open up to 101 times and
	// returns null if every call throws.
	boolean success = false;
	int triesCounter = 0;
		while (success == false && mCamera == null) {
		triesCounter++;
		if (triesCounter > 100)
		success = true;
		try {
		mCamera = Camera.open();
		success = true;
		} catch (Exception e) {
		e.printStackTrace();
		}
		}
		return mCamera;
		}

	//Liberamos la cámara
	private void releaseCamera() {
		try {
			if (mCamera != null) {
				// Detaches any preview callback before the camera stops and is released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				// Nulling the field lets getCameraInstance open a fresh camera next time.
				mCamera = null;
				previewing = false;
			}	
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Read by onResume, which reopens the camera only while a surface exists.
		bExisteSuperficie=true;
		try {
			mCamera = getCameraInstance();
		} 
		catch (RuntimeException e) {
			Toast.makeText(getApplicationContext(),"Device camera is not working properly, please try after sometime.",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		// The preview is stopped before parameters change and restarted below.
		if (previewing) {
			mCamera.stopPreview();
			previewing = false;
		}
		try {
			if (mCamera == null)
				mCamera = getCameraInstance();
			if (mCamera != null) {
				try {
					if (mCamera.getParameters() == null) {
						mCamera = getCameraInstance();
					}
					Camera.Parameters parameters = mCamera.getParameters();
					// Fixed 360x420 preview and 90-degree rotation. If the device rejects these
					// values, the exception is printed and setup continues.
					parameters.setPreviewSize(360, 420);
					parameters.setRotation(90);
					mCamera.setParameters(parameters);
				} catch (Exception e) {
					e.printStackTrace();

				}
				getCameraParameters();
				// Attaches the holder so frames draw into cameraSurfaceView. previewing records
				// that the next surfaceChanged must stop the preview first.
				mCamera.setPreviewDisplay(cameraSurfaceHolder);
				mCamera.startPreview();
				previewing = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// onResume will not call surfaceChanged until surfaceCreated runs again.
		bExisteSuperficie=false;
		releaseCamera();
	}
	
	
/***
** Controles
***/
	public void botonCambioEspada(View view){
		// Wraps from the last index back to 0. For example, 7 becomes 0.
		if (intEspadaActual==espadas.length-1){intEspadaActual=0;}
		else {intEspadaActual++;}
		
		colorActual+=1;
		if (colorActual>colores.length-1){colorActual=0;}
		EfectoSonido(R.raw.clic);
		imgEspada.setImageDrawable(getResources().getDrawable(espadas[intEspadaActual]));
		imgLuz.setImageDrawable(getResources().getDrawable(colores[colorActual]));
	}
	
	//Encendido y apagado de la espada
	public void botonEspada (View v){
		//Si la espada está encendida
		if (bEspadaOn){
			// The off animation ends by hiding imgLuz.
			iniciaAnimacion(false,false); 
			EfectoSonido(R.raw.off);
			musica.pause();
			bEspadaOn=false;
		}
		//Si la espada está apagada
		else{
			imgLuz.setImageDrawable(getResources().getDrawable(colores[colorActual]));	
			iniciaAnimacion(true,false);
			EfectoSonido(R.raw.on);
			Handler myHandler = new Handler(); 
			// Background music begins 1250 ms after the ignition sound.
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					musica.start();
				}
				}, 1250);
			bEspadaOn=true;

		}
				
		animacion=null;
	}
	
	//Animaciones 
	private void iniciaAnimacion(final boolean bOn,boolean inicializar){
		// inicializa takes precedence over bOn.
		if (inicializar){anim=AnimationUtils.loadAnimation(this, R.anim.inicializa);}
		else if (bOn){	
			anim=AnimationUtils.loadAnimation(this,R.anim.on);
		}
		else {anim=AnimationUtils.loadAnimation(this,R.anim.off);}
		// At the start, the blade fills layoutLuz. At the end, an on animation keeps it visible at
		// layoutLuz's width and its own height, while an off animation hides it.
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bOn) {imgLuz.setVisibility(View.VISIBLE);
					imgLuz.setLayoutParams(new LinearLayout.LayoutParams(layoutLuz.getWidth(), imgLuz.getHeight()));
				}
				else {imgLuz.setVisibility(View.INVISIBLE);}
		imgLuz.requestLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			imgLuz.setLayoutParams(new LinearLayout.LayoutParams(layoutLuz.getWidth(), layoutLuz.getHeight()));
			imgLuz.setVisibility(View.VISIBLE);
		}
		});
		animacion= new Thread(){
			public void run(){
			// The thread only posts to handle, which belongs to the main thread, so startAnimation
			// runs on the UI thread. Uptime 0 is already past, so the post runs as soon as
			// possible.
			handle.postAtTime(runAnimacion, 0);
			}
		};
		animacion.setPriority(Thread.MAX_PRIORITY);
		animacion.start();
		}

		/**
		 * Initialized when the activity is constructed, before onCreate calls iniciaAnimacion, so
		 * it is set by the time it is posted.
		 */
		final Runnable runAnimacion =new Runnable(){
			public void run(){
				// Brings the blade in front of its sibling views.
				imgLuz.bringToFront();
				try{
					imgLuz.startAnimation(anim);}
				catch (Exception e){}
			}
		};
	
		/**
		 * Maps resource ids to sample ids in muestras. SparseIntArray.get returns 0 for an id
		 * never stored, and that 0 is taken to mean not yet loaded.
		 */
		private void EfectoSonido(int recursoSonido){
			try{
			// A sound already in the pool plays at once. Otherwise it is loaded, and the load
			// listener plays it once loading completes.
			int muestra=muestras.get(recursoSonido);
			if (muestra!=0){intSonido=soundPool.play(muestra, 1, 1, 1, 0, 1f);}
			else {muestras.put(recursoSonido, soundPool.load(this, recursoSonido, 1));}
			}catch(Exception e){}
		}
		
/***
** Eventos del Main Activity
***/
		@Override
		protected void onResume() {
		try{soundPool.resume(intSonido);}catch(Exception e){}

		// Gesture callbacks run only between this registration and the unregister in onPause.
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,   SensorManager.SENSOR_DELAY_UI);
		// Music starts on every resume, whether the blade is on or off.
		musica.start();
		// A surface that outlived the pause gets no callback, so its camera is reopened here.
		if (bExisteSuperficie){surfaceChanged(cameraSurfaceHolder, 0, 0, 0);}
		super.onResume();
		try{
			startAppAd.onResume();
		}catch (Exception e){
			e.printStackTrace();
		}
		}

		@Override
		public void onBackPressed() {
			try{
				startAppAd.onBackPressed();
			}catch (Exception e){
				e.printStackTrace();
			}
			try{soundPool.pause(intSonido);}catch(Exception e){}
		
			musica.pause();
			vibrator.cancel();
			// With vibrator null, the cancel calls in onPause and onDestroy throw inside their try
			// blocks and are caught.
			vibrator=null;
			super.onBackPressed();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
		// Frees the camera while paused. onResume, or surfaceCreated and surfaceChanged, reopen it.
		releaseCamera();
		try{soundPool.pause(intSonido);}catch(Exception e){}
		try{musica.pause();}catch(Exception e){}
		try{
			animacion.stop(); 
			}catch (Exception e){}
			try{
			// Stops sensor events while paused. onResume registers the listener again.
			mSensorManager.unregisterListener(mShakeDetector);}
			catch (Exception e){}
			try{vibrator.cancel();}catch (Exception e){}
			try{startAppAd.onPause();
			}catch (Exception e){
				e.printStackTrace();
			}
			}
		
		@Override
		protected void onDestroy() {
			
		try{releaseCamera();}catch (Exception e){}
		try{soundPool.release();}catch (Exception e){}
		mSensorManager.unregisterListener(mShakeDetector);
		mAccelerometer=null;
		// Resets the player before releasing it.
		musica.reset();
		musica.release();
		animacion=null;
		try{vibrator.cancel();
		vibrator=null;}catch (Exception e){}
		super.onDestroy();
		}

		
	}
