/*
 * Compresses a byte array with Deflate: compress wraps the input in a memory stream, pipeStream
 * copies it in 1024-byte chunks through a DeflaterOutputStream into a byte buffer, and compress
 * returns the buffer's bytes, or null if anything throws.
 */
package com.jalmelio.sdk.statistics.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * 该类封装Deflate压缩实现
 */
public class DeflateUtil {

	/**
	 * 压缩数据(byte数组)
	 * @param args byte数组
	 * @return byte数组
	 */
	public static byte[] compress(byte[] args) {
		InputStream in = new ByteArrayInputStream(args);
		byte[] bs = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			pipeStream(in, out);
			bs = out.toByteArray();
			out.flush();
			out.close();
			in.close();
		} catch (Throwable e) {
			StatLogger.error("compressData Exception = ",e);
			bs = null;
		}
		return bs;
	}

	/**
	 *  分批次压缩
	 * @param in  InputStream
	 * @param out OutputStream
	 * @throws IOException
	 */
	private static void pipeStream(InputStream in, OutputStream out)
			throws IOException {
		DeflaterOutputStream deflate = new DeflaterOutputStream(out);
		byte[] b = new byte[1024];
		int c;
		while ((c = in.read(b, 0, b.length)) != -1) {
			deflate.write(b, 0, c);
		}
		deflate.flush();
		// Closing the deflater writes the final compressed block, so the bytes compress reads with
		// toByteArray are complete only because this runs first.
		deflate.close();
	}
}
