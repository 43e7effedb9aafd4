/*
 * Robolectric shadows that let Fresco decode images in JVM tests. HeapMemoryChunk serves Fresco's
 * native memory calls with Java byte arrays kept in a sorted map from start address to array.
 * ReusingBitmapFactory makes decodeStream return the inBitmap it was given, resized to the decoded
 * image. Robolectric applies both only when a test registers them as shadows.
 */
package ru.allazo.games;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/** What Fresco needs of a device to decode a downloaded image, on the JVM. */
final class FrescoShadows {

	private FrescoShadows() {
	}

	/**
	 * Fresco keeps downloads in native memory through its own native library, which a JVM lacks:
	 * here each chunk is a byte array at a made-up address.
	 */
	@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
	public static class HeapMemoryChunk {
		/**
		 * All live chunks keyed by start address; every access locks the map, since Fresco may
		 * call in from several threads.
		 */
		private static final TreeMap<Long, byte[]> CHUNKS = new TreeMap<>();
		/**
		 * Addresses only grow, so a freed range is never handed out again.
		 */
		private static long next = 1 << 20;

		/** The chunk holding the address. */
		private static Map.Entry<Long, byte[]> at(long address) {
			synchronized (CHUNKS) {
				// floorEntry gives the chunk with the greatest start at or below the address, so
				// any address inside a chunk maps to it; with a chunk at 1048576, address 1048580
				// gives offset 4.
				return CHUNKS.floorEntry(address);
			}
		}

		private static int offset(Map.Entry<Long, byte[]> chunk, long address) {
			return (int) (address - chunk.getKey());
		}

		@Implementation
		protected static long nativeAllocate(int size) {
			synchronized (CHUNKS) {
				long address = next;
				// The next chunk starts 16 bytes past this one's end: allocating 100 bytes at
				// 1048576 moves next to 1048692.
				next += size + 16;
				CHUNKS.put(address, new byte[size]);
				return address;
			}
		}

		@Implementation
		protected static void nativeFree(long address) {
			synchronized (CHUNKS) {
				CHUNKS.remove(address);
			}
		}

		@Implementation
		protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
			Map.Entry<Long, byte[]> c = at(address);
			// Copies count bytes from the matching offset inside the chunk; a range running past
			// the chunk's end makes arraycopy throw.
			System.arraycopy(c.getValue(), offset(c, address), array, offset, count);
		}

		@Implementation
		protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
			Map.Entry<Long, byte[]> c = at(address);
			System.arraycopy(array, offset, c.getValue(), offset(c, address), count);
		}

		@Implementation
		protected static void nativeMemcpy(long to, long from, int count) {
			// Source and destination can lie in different chunks, so each is looked up on its own.
			Map.Entry<Long, byte[]> t = at(to), f = at(from);
			System.arraycopy(f.getValue(), offset(f, from), t.getValue(), offset(t, to), count);
		}

		@Implementation
		protected static byte nativeReadByte(long address) {
			Map.Entry<Long, byte[]> c = at(address);
			return c.getValue()[offset(c, address)];
		}
	}

	/** Decoding into the bitmap given as inBitmap, as Android does (Fresco insists on it). */
	@Implements(BitmapFactory.class)
	public static class ReusingBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
			Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
			// With no inBitmap, with bounds-only decoding, or when decoding fails, the plain
			// decode result is returned unchanged.
			if (decoded == null || opts == null || opts.inBitmap == null || opts.inJustDecodeBounds) return decoded;
			// Only the size and config carry over to the given bitmap; none of the decoded pixels
			// are copied into it.
			opts.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
			return opts.inBitmap;
		}
	}
}
