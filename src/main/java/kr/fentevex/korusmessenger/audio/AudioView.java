/*
 * Provides the same record-and-play panel logic as a plain object that attaches to views already
 * inside a host activity's layout. The constructor takes the activity for view lookup and a
 * context for resources and the cache directory. It wires both buttons at once, so the host's
 * layout must be set before construction. The recorder field is non-null while a recording runs.
 * Each start creates a timestamped file in the cache directory, and that file is exposed through
 * getAudioPath and getGetFileName. The host calls release to free the recorder and player.
 */
package kr.fentevex.korusmessenger.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.fentevex.korusmessenger.R;

public class AudioView {
	private Activity mAct;
	private Context mContext;

	
	private Button btn_audio_record, btn_audio_play;
	private Chronometer chronometer;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private File RECORDED_FILE;

    private String filepath;

    /**
     * Null until the first start. After that it names the latest file, even when prepare or start
     * failed and no audio was written.
     */
    public String getAudioPath() {
		return filepath;
	}

    private String filename;
	
	/**
	 * Follows the same rule as getAudioPath: null before the first start, then the latest
	 * generated name.
	 */
	public String getGetFileName() {
		return filename;
	}

	/**
	 * init looks up the chronometer and both buttons in mAct right away, so they must already be
	 * in its content view.
	 */
	public AudioView(Activity mAct, Context mContext) {
		this.mAct = mAct;
		this.mContext = mContext;
		RECORDED_FILE = mContext.getCacheDir();
		
		init();
	}

	private void init() {
		chronometer = (Chronometer) mAct.findViewById(R.id.chronometer);

		
		btn_audio_record = (Button) mAct.findViewById(R.id.btn_audio_record);
		btn_audio_record
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// A non-null recorder means recording is in progress. Stop, free and null
						// it so the next click starts a fresh recording, then reveal play.
						if (recorder != null) {
							recorder.stop();
							chronometer.stop();
							recorder.release();

							recorder = null;

							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.this_recording_has_been_stopped),
									Toast.LENGTH_LONG).show();

							btn_audio_record.setText(mContext.getResources().getString(R.string.record));
							btn_audio_record.setBackgroundResource(R.drawable.selector_voice_record);
							btn_audio_play.setVisibility(View.VISIBLE);

						} else {
		        			btn_audio_record.setText(mContext.getResources().getString(R.string.stop));
		        			btn_audio_record.setBackgroundResource(R.drawable.selector_voice_stop);
		        			// Play stays hidden while the file is being written.
		        			btn_audio_play.setVisibility(View.INVISIBLE);
		                    
		                	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		                	// The name is "Mp3" plus a fourteen-digit timestamp plus ".mp3". Two
		                	// starts in the same second share a name and overwrite one file.
		                	filename = "Mp3" + sdf.format(new Date()) + ".mp3";
		                    filepath = RECORDED_FILE.getAbsolutePath() + "/" + filename;
		                    
		                    
		                    try {
		                        // Only a warning toast when external storage is not mounted; the
		                        // cache-directory output is used regardless and exceptions are
		                        // ignored.
		                        String sd = Environment.getExternalStorageState();
		                        
		                        if(!sd.equals(Environment.MEDIA_MOUNTED)) {
		                        	Toast.makeText(mContext, mContext.getResources()
		                                    .getString(R.string.you_can_not_mount_the_SD_card) + sd + ".", Toast.LENGTH_LONG).show();
		                        }
		                    } catch(Exception e) { }
		                    
		                    try {
		                        // The parent is the cache directory. A failed mkdirs shows a toast
		                        // but setup continues.
		                        File file = new File(filepath).getParentFile();
		                        if(!file.exists()){
		                            if(!file.mkdirs()) {
		                            	Toast.makeText(mContext, mContext.getResources()
		                            			.getString(R.string.fails_to_generate_a_file_path_to_produce), Toast.LENGTH_LONG).show();
		                            }
		                        }
		                    }catch(Exception e) {}
		                    
		                    // Source, then format, then encoder must precede setOutputFile and
		                    // prepare, or MediaRecorder throws IllegalStateException.
		                    recorder = new MediaRecorder();
		                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		                    recorder.setAudioSamplingRate(44100);
		                    recorder.setOutputFile(filepath);
		                    
		                    try {
		                    	Toast.makeText(mContext, mContext.getResources()
		                    			.getString(R.string.the_recording_has_started), Toast.LENGTH_LONG).show();

		                        // A failure here releases the recorder and returns the button to
		                        // its record state, so the next click starts a new recording.
		                        recorder.prepare();
		                        recorder.start();
		                        // Resetting the base makes the displayed time start at zero for
		                        // this take.
		                        chronometer.setBase(SystemClock.elapsedRealtime());
		                        chronometer.start();

		                    } catch(Exception e) {
		                        recorder.release();
		                        recorder = null;
		                        btn_audio_record.setText(mContext.getResources().getString(R.string.record));
		                        btn_audio_record.setBackgroundResource(R.drawable.selector_voice_record);
		                    }
							
						}
					}

					
				});
		
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer arg0) {
			}
		});
		
		btn_audio_play = (Button) mAct.findViewById(R.id.btn_audio_play);
		btn_audio_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Frees any earlier player so repeated taps never leave two players running.
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				Toast.makeText(mContext, mContext.getResources().getString(R.string.plays_the_recorded_file), Toast.LENGTH_LONG).show();
				
				try {
					player = new MediaPlayer();
					// Any error, including a null filepath before the first recording, is
					// swallowed and nothing plays.
					player.setDataSource(filepath);
			        player.prepare();
			        player.start();
				} catch (Exception e) { }

			}
		});
	}
	

	/** Lets go of the recorder and the player; the host calls it when the panel or its screen closes. */
	public void release() {
		// No stop call comes first, so a recording still in progress is simply freed.
		if(recorder != null){
			recorder.release();
			recorder = null;
		}
		if(player != null){
			player.release();
			player = null;
		}
	}
}
