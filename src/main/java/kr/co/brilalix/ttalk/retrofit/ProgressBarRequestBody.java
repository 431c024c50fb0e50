/*
 * Passes the wrapped body's type and length through unchanged, and in writeTo sends its bytes
 * through a counting sink so the listener hears a running total after each chunk.
 */
package kr.co.brilalix.ttalk.retrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an okhttp3 RequestBody and tells its ProgressListener how many of its bytes are written.
 */
public class ProgressBarRequestBody extends RequestBody {

	public interface ProgressListener {
		void onProgress(long bytesWritten, long contentLength);
	}

	private final RequestBody mRequestBody;
	private final ProgressListener mListener;

	public ProgressBarRequestBody(RequestBody requestBody, ProgressListener listener) {
		mRequestBody = requestBody;
		mListener = listener;
	}

	@Override
	public MediaType contentType() {
		return mRequestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return mRequestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Read once, then passed with every callback; it is -1 when the wrapped body does not know
		// its length.
		final long total = contentLength();
		// Each writeTo call gets a new sink, so a repeated write counts from 0 again.
		Sink counting = new ForwardingSink(sink) {
			long written = 0;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				written += byteCount;
				mListener.onProgress(written, total);
			}
		};
		BufferedSink bufferedSink = Okio.buffer(counting);
		mRequestBody.writeTo(bufferedSink);
		// Without this flush, bytes still held in the Okio buffer would reach neither the sink nor
		// the listener.
		bufferedSink.flush();
	}
}
