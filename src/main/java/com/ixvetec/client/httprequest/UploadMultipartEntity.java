/*
 * Counts the bytes of a multipart body as it is written out and reports the running total to the
 * upload listener. writeTo wraps the target stream in a counting filter, so progress follows the
 * actual writes rather than the size of the parts.
 */
package com.ixvetec.client.httprequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports to a listener how many bytes of it have been written.
 */
public class UploadMultipartEntity extends MultipartEntity {

	private final IHTTPRequest.PostFileListener listener;

	public UploadMultipartEntity(HttpMultipartMode mode, IHTTPRequest.PostFileListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made on each call, so every write of the entity starts again from zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final IHTTPRequest.PostFileListener listener;
		private long transferred;

		public CountingOutputStream(OutputStream out, IHTTPRequest.PostFileListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			// The listener gets the total so far, not this chunk's size: chunks of 4096 and 100
			// bytes report 4096, then 4196. Single-byte writes report once per byte, on the
			// writing thread.
			listener.onPostFileTransferredChanged(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.onPostFileTransferredChanged(transferred);
		}
	}
}
