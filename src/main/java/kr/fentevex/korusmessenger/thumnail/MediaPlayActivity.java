/*
 * Shows a still frame of the video at the urlPath extra and, when it is tapped, hands the file to
 * another app through a FileProvider content Uri. The four intent extras read in onCreate are kept
 * in fields because the title bar's register button sends them back to the caller as the activity
 * result. The window is marked secure before the layout is set, and the title bar is built through
 * ExActivity after init.
 */
package kr.fentevex.korusmessenger.thumnail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

public class MediaPlayActivity extends ExActivity {

    private Context         mContext;
    private Activity        mAct;
    private Intent          mIntent;

    ImageView               image_media_play;
    ImageView               image_media_thumbnail;
    VideoView               videoView;
    String urlPath;
    String mediaId;
    String thumbnailPath;
    String displayName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //스크린 캡쳐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_media_play);

        mAct = this;
        mContext = this;
        super.init(this);

        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.view_the_video), "MEDIA_PLAY");

        mIntent = getIntent();
        // Any of the four extras may be absent; urlPath must be a readable file path for both the
        // thumbnail and the viewer Uri.
        urlPath = mIntent.getStringExtra("urlPath");
        mediaId = mIntent.getStringExtra("id");
        thumbnailPath = mIntent.getStringExtra("thumbnailPath");
        displayName = mIntent.getStringExtra("displayName");

        // createVideoThumbnail returns null when no frame can be decoded, which leaves the
        // background drawable without a bitmap rather than failing.
        Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(urlPath, 1);

        image_media_thumbnail = (ImageView)findViewById(R.id.image_media_thumbnail);
        Drawable drawablebg = new BitmapDrawable(thumbBitmap);
        image_media_thumbnail.setBackgroundDrawable(drawablebg);

        image_media_play = (ImageView)findViewById(R.id.image_media_play);
        image_media_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_image_sacle_down);
                image_media_thumbnail.startAnimation(myAnim);

                File filePath = new File(urlPath, "");

                // This starting value survives only if encoding throws, which does not happen for
                // UTF-8, a charset every Java runtime must support; displayName must not be null.
                String fileExtension = "video/mp4";
                try {
                    fileExtension  = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(displayName,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When the encoded name gives no extension, the text after its last dot is used,
                // or the whole name if it has no dot.
                if (fileExtension.equals("")){
                    int last = displayName.lastIndexOf(".");
                    fileExtension = displayName.substring(last+1);
                }
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The authority must match the provider declared for this package, and the file
                // must lie under that provider's configured paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".provider",
                        filePath);
                intent.setDataAndType(uri, mimetype);
                // Without this grant the receiving app cannot read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onEventTitleBarClick(int nPosition) {
        switch (nPosition) {
            // Finishing without setResult means the caller sees RESULT_CANCELED.
            case 0:
                finish();
                break;
            case 3://등록
                // The extras go back under different keys: id becomes thumId, thumbnailPath
                // becomes thumbPath and urlPath becomes path, all inside the "data" bundle.
                // Positions other than 0 and 3 are ignored.
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("thumId" , mediaId);
                mBundle.putString("thumbPath" , thumbnailPath);
                mBundle.putString("path" , urlPath);
                mBundle.putString("displayName" , displayName);

                intent.putExtra("data", mBundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) { }
}
