/*
 * Records microphone audio into the app cache directory, lets the user play it back, and hands the
 * file back to the screen that opened this one. One record button toggles between start and stop.
 * The recorder field acts as the recording flag: it is non-null while a recording runs and is
 * nulled on stop or failure. Each start builds a new timestamped name in filename and filepath.
 * The play button appears only after a stop and plays whatever filepath names. Title-bar button 3
 * stops any active recording and returns path and name as the result, and onDestroy frees both
 * media objects.
 */
package kr.fentevex.korusmessenger.audio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

public class AudioActivity extends ExActivity {
	private Context mContext;

	int num = 1;
	
	Button btn_audio_record, btn_audio_play;
	Chronometer chronometer;
	MediaRecorder recorder;
	MediaPlayer player;
	private File RECORDED_FILE;

    String filepath;
    String filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Boolean.parseBoolean is true only for the text "true" in any letter case, so any other
		// resource value leaves screenshots allowed; FLAG_SECURE blocks screenshots and screen
		// capture of this window.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_audio);
		mAct = this;
		mContext = this;
		
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_attach_voice), "AUDIO_ATECH");
		init();
	}

	private void init() {
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		// Recordings land in the app-private cache directory, so the external-storage check below
		// only warns and never changes where the file goes.
		RECORDED_FILE = mContext.getCacheDir();
		btn_audio_record = (Button)findViewById(R.id.btn_audio_record);
		btn_audio_record.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A non-null recorder means a recording is running, so this click ends it. stop
				// finalizes the file, release frees the microphone, and nulling the field makes
				// the next click take the start branch.
				if(recorder != null){
					recorder.stop();
					chronometer.stop();
					recorder.release();
					recorder = null;

					Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.this_recording_has_been_stopped), Toast.LENGTH_LONG).show();

					btn_audio_record.setText(mContext.getResources().getString(R.string.record));
					btn_audio_record.setBackgroundResource(R.drawable.selector_voice_record);
					// Playback is offered only once a finished file exists.
					btn_audio_play.setVisibility(View.VISIBLE);

                }else{
					btn_audio_record.setText(mContext.getResources().getString(R.string.stop));
					btn_audio_record.setBackgroundResource(R.drawable.selector_voice_stop);
					// Hidden while recording so the file being written cannot be opened by the
					// player.
					btn_audio_play.setVisibility(View.INVISIBLE);
                    
                	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                	// The name has second resolution: "Mp3" plus fourteen digits plus ".mp3". Two
                	// starts within the same second produce the same name and the second recording
                	// replaces the first.
                	filename = "Mp3" + sdf.format(new Date()) + ".mp3";
                    filepath = RECORDED_FILE.getAbsolutePath() + "/" + filename;
                    
                    
                    try {
                        // An unmounted state only shows a toast with the state text appended, and
                        // recording continues either way; any exception from the check is ignored.
                        String sd = Environment.getExternalStorageState();
                        if(!sd.equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.you_can_not_mount_the_SD_card) + sd + ".", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) { }
                    
                    try {
                        // The parent is the cache directory. If mkdirs fails a toast is shown, but
                        // the recorder is still set up below.
                        File file = new File(filepath).getParentFile();
                        if(!file.exists()){
                            if(!file.mkdirs()) {
                                Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.fails_to_generate_a_file_path_to_produce), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch(Exception e) { }
                    
                    // MediaRecorder needs its source, then output format, then encoder, and the
                    // output file before prepare; calling these out of order throws
                    // IllegalStateException.
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setAudioSamplingRate(44100);
                    recorder.setOutputFile(filepath);
                    try {
						Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.the_recording_has_started), Toast.LENGTH_LONG).show();

                        // Prepare must follow all the set calls; an exception here releases the
                        // recorder so the next click starts a new one.
                        recorder.prepare();
                        recorder.start();

                        // Setting the base to the current elapsed time makes the chronometer count
                        // from zero for this recording.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();

                        num = 1;
                    } catch (Exception e) {
                        recorder.release();
                        recorder = null;
                        btn_audio_record.setText(mContext.getResources().getString(R.string.record));
                        btn_audio_record.setBackgroundResource(R.drawable.selector_voice_record);
                        // The exception text is shown to the user; play stays hidden because the
                        // previous branch made it invisible.
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
					
				}
			}
		});
		
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer arg0) {
			}
		});
		
		btn_audio_play = (Button)findViewById(R.id.btn_audio_play);
		btn_audio_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any earlier playback is stopped and freed first, so at most one player holds the
				// audio output.
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.plays_the_recorded_file), Toast.LENGTH_LONG).show();
				
				try {
					player = new MediaPlayer();
					// Plays the latest filepath. Any failure ends silently with no message,
					// including when nothing has been recorded yet and filepath is still null.
					player.setDataSource(filepath);
			        player.prepare();
			        player.start();
				} catch (Exception e) { }

			}
		});
	}
	
	@Override
	protected void onEventTitleBarClick(int button) {
		// Button 0 closes without setting a result, so the caller sees a cancel; button 3 returns
		// the recording.
		if(button == 0){
			finish();
		} else if(button ==3) {
			// Stopping first finalizes a file that is still being written before its path is
			// handed back.
			if(recorder != null){
				recorder.stop();
				chronometer.stop();
				recorder.release();
				recorder = null;
			}
			Intent intent = new Intent();
			// If no recording was ever started, both extras are null.
			intent.putExtra("GetPath", filepath);
			intent.putExtra("GetFileName", filename);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only release, not stop, is called, so closing mid-recording frees the microphone without
		// a separate stop.
		if(recorder != null){
			recorder.release();
			recorder = null;
		}
		if(player != null){
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandlerMessage(Message msg) {

	}
}
