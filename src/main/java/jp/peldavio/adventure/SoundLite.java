/*
 * Plays short effects through a SoundPool, a looping background track from app resources and a
 * voice streamed over http, each gated by its config flag. Effects are cached in soundIds by
 * resource id; one requested before loading plays when its load completes. A voice ducks a playing
 * background track to 0.3 volume and its completion restores volBgm.
 */
package jp.peldavio.adventure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

public class SoundLite {
	/**
	 * Static, so the context of the most recently constructed instance is used by all instances.
	 */
	static Context context;
	private MediaPlayer bgm = new MediaPlayer();
	private MediaPlayer voice = new MediaPlayer();
	/**
	 * Up to 30 simultaneous effect streams on the music stream.
	 */
	private SoundPool se = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);

	public int	resSe = 0;
	public int	resBgmCurt = 0;
	public int  resBgmNext = 0;
	public float volSe = 1f;
	public float volBgm = 1f;
	public int streamId = 0;
	private String path = null;
	public boolean configBgm = true;
	public boolean configSe = true;
	public boolean configVoice = true;

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	/**
	 * Clearing resBgmCurt makes the next startBgm restart even the same resource.
	 */
	final Runnable delayBgmStop = new Runnable() {
		public void run() {
			stopBgm();
			resBgmCurt = 0;
		}
	};

	//コンストラクタ
	public SoundLite(Context c, boolean b1, boolean b2, boolean b3) {
		context = c;
		configBgm = b1;
		configSe = b2;
		configVoice = b3;
		path = "android.resource://" + context.getPackageName() + "/";

		// リスナーセット
		setEventListener(bgm);
		setEventListener(voice);
	}

	//-------------------- start SE---------------------------------------------

	/**
	 * @param res_ : R.raw.......
	 */
	public void loadSe(int res_) {
		soundIds.put(res_, se.load(context,res_, 1));
	}

	public void startSe(int res_, float vol_){
		startSe( res_, vol_, 1.0F );
	}

	public void startSe( int res_, float vol_, float rate_ ){
		if(configSe){
			// Only one pending effect is tracked: each unloaded request overwrites resSe and volSe
			// and the listener, which plays only the sample matching resSe, at rate 1.0.
			if( soundIds.containsKey( res_ ) ){
				se.play( soundIds.get( res_ ), vol_, vol_, 0, 0, rate_ );
			}
			else {
				resSe = res_;
				volSe = vol_;
				se.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener(){
					@Override
					public void onLoadComplete(SoundPool soundPool_, int sampleId_, int status_) {
						if( soundIds.containsKey( resSe ) && soundIds.get( resSe ) == sampleId_ ){
							se.play( soundIds.get( resSe ), volSe, volSe, 0, 0, 1.0F );
						}
					}
				});
				// Recorded before loading finishes, so a repeat request takes the first branch.
				soundIds.put( res_, se.load( context, res_, 1 ));
			}
		}
	}

    @SuppressLint("NewApi")
	public void startTypeSe(int res_, float vol_) {
		if(configSe) {
			// Loop -1 repeats until stopTypeSe; the resource must already be in soundIds, since
			// unboxing a missing entry throws. streamId keeps only the latest stream.
			streamId = se.play(soundIds.get(res_), vol_, vol_, 0, -1, 1f);
		}
    }

	public void stopTypeSe() {
		if(configSe) {
			se.stop(streamId);
		}
    }

	//-------------------- start BGM---------------------------------------------

	/**
	 * @param res_ : ロードするbgmID
	 */
	public void startBgmAsync(int res_, float vol_){
        new StartBgmAsync().execute(res_, vol_);
	}

    class StartBgmAsync extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Params must be an Integer then a Float, as startBgmAsync boxes them; the reset and
            // prepare then run off the main thread.
            startBgm((int)params[0], (float)params[1]);
    		return null;
    	}
    }



	public void startBgm(int res_, float vol_){
		if(configBgm){
			// すでに流れてるもの以外の場合
			resBgmNext = res_;

			volBgm = vol_;

			// A new resource restarts playback; the same one restarts only when not playing.
			// volBgm is stored either way but applied only on a restart.
			if( resBgmCurt != resBgmNext ){
				resBgmCurt = resBgmNext;
				stopBgm();
				startBgm();
			} else if( bgm == null || !bgm.isPlaying() ){
				startBgm();
			}
		}
	}

	public void startBgm(){
		try {
			bgm.reset();
			bgm.setDataSource ( context, Uri.parse( path + resBgmNext ) );
			bgm.setVolume(volBgm,volBgm);
			bgm.setLooping ( true );
			bgm.setOnPreparedListener( new OnPreparedListener(){
				@Override
				public void onPrepared( MediaPlayer mp ) {
					bgm.start ();
				}
			});
			try {
				// Playback begins in the prepared listener; a failure here is only printed and the
				// track stays silent.
				bgm.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopBgm(){
		if( bgm != null ){
			// Only a playing player is paused and reset; an idle one is left as is.
			if( bgm.isPlaying () ){
				bgm.pause();
				bgm.reset();
			}
		}
	}
	public void setVolumeBgm(float vol_) {
		if( bgm != null ){
			// While nothing plays the change is dropped and volBgm keeps its old value.
			if( bgm.isPlaying() ){
				volBgm = vol_;
				bgm.setVolume(vol_, vol_);
			}
		}
	}

	//-------------------- start VOICE---------------------------------------------
	public boolean startVoice( String path_ ) {
		boolean result = false;
		if(configVoice){
			if( voice != null && voice.isPlaying() ){
				stopVoice();
			}

			try {
				voice.reset();
				voice.setDataSource ( "http://studio.example" + path_ );
				// True only when the synchronous prepare succeeds.
				result = prepareVoice();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public void stopVoice() {
		if( voice != null ){
			if( voice.isPlaying() ){
				voice.pause();
				voice.reset();
			}
		}
	}

	public boolean prepareVoice() {
		boolean result = false;
		voice.setOnPreparedListener( new OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				if( bgm != null ){
					if(bgm.isPlaying()){
						bgm.setVolume(0.3f,0.3f);
					}
				}
				voice.start ();
			}
		});

		// 再生終了時に実行されるリスナー
		voice.setOnCompletionListener( new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				voice.reset();
				if( bgm != null ){
					if(bgm.isPlaying()){
						bgm.setVolume(volBgm,volBgm);
					}
				}
			}
		});

		// リソースの準備
		try {
			voice.prepare();
			result = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	//----------------------player event ----------------------------*/
	public void setEventListener(MediaPlayer m) {
		// 再生終了時に実行されるリスナー
		m.setOnCompletionListener(new OnCompletionListener() {
			// Empty listeners; prepareVoice later replaces the voice player's completion listener.
			@Override
			public void onCompletion(MediaPlayer mp) {}
		});

		// バッファリング状況が更新された際に実行されるリスナー
		m.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {}
		});

		// 情報や警告があった際に実行されるリスナー
		m.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});

		// シークが実際に完了したときに実行されるリスナー
		m.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {}
		});

		// 動画のサイズが決まったとき、または変更された時に実行されるリスナー
		m.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}
		});
	}
}
