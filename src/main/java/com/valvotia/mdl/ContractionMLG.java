/*
 * Loads a sprite sheet stored as one PNG plus a table of palettes, and draws frames cut from it.
 * load reads the header and raw bytes. setPalette then patches the PNG's palette chunk, decodes it
 * and caches one Image per palette, and drawFrame crops a frame from that image at draw time.
 * buildFrames instead pre-cuts every frame for every palette into a flat array, and drawing reads
 * that array whenever no current image is set.
 */
package com.valvotia.mdl;

import com.game.engine.graphics.Image;
import com.game.engine.graphics.Graphics;

import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

public class ContractionMLG {

	static {
		System.out.println(">>ContractionMLG format is 'draw_png'.");
	}

	private boolean offsetsEmbedded;
	private short frameCount;
	private short[] frameSizes;
	private short[] sourcePositions;
	private byte paletteCount;
	private short paletteStride;
	private byte[] paletteData;
	private byte[] imageData;
	private Image[] palettes;
	private Image[] frames;
	private int currentPalette;
	private Image currentImage;
	private boolean compacted;

	public static ContractionMLG load(DataInputStream mlg) throws IOException {
		ContractionMLG clg = new ContractionMLG();
		// A leading zero byte means the frame size and source position tables follow; otherwise
		// the sheet carries neither and must borrow them through shareLayout.
		clg.offsetsEmbedded = (mlg.readByte() == 0);
		clg.frameCount = mlg.readShort();
		if (clg.offsetsEmbedded) {
			// Both tables hold interleaved pairs of shorts per frame: width then height, and x
			// then y of the frame inside the sheet.
			clg.frameSizes = new short[clg.frameCount << 1];
			for (int i = 0; i < clg.frameCount; i++) {
				clg.frameSizes[i << 1] = mlg.readShort();
				clg.frameSizes[(i << 1) + 1] = mlg.readShort();
			}
			clg.sourcePositions = new short[clg.frameCount << 1];
			for (int i = 0; i < clg.frameCount; i++) {
				clg.sourcePositions[i << 1] = mlg.readShort();
				clg.sourcePositions[(i << 1) + 1] = mlg.readShort();
			}
		}
		clg.paletteCount = mlg.readByte();
		clg.palettes = new Image[clg.paletteCount];
		clg.paletteStride = mlg.readShort();
		// Palettes are packed back to back, each paletteStride bytes long, so palette p starts at
		// byte p * paletteStride.
		clg.paletteData = new byte[clg.paletteCount * clg.paletteStride];
		mlg.readFully(clg.paletteData);
		clg.imageData = new byte[mlg.readInt()];
		mlg.readFully(clg.imageData);
		// One slot per frame per palette, laid out palette-major to match the order in which
		// buildFrames fills it.
		clg.frames = new Image[clg.frameCount * clg.paletteCount];
		// Set to -1 so the call below is not skipped by setPalette's equality check.
		clg.currentPalette = -1;
		clg.setPalette(0);
		return clg;
	}

	private static int[] crcTable;

	private static void initCrcTable() {
		crcTable = new int[256];
		for (int n = 0; n < 256; ++n) {
			int c = n;
			for (int k = 8; --k >= 0;) {
				if ((c & 1) == 1) {
					c = 0xEDB88320 ^ (c >>> 1);
				} else {
					c = c >>> 1;
				}
			}
			crcTable[n] = c;
		}
	}

	// Computes the CRC32 of data[offset, offset + length) and writes it big-endian right after that range.
	private static void appendCrc(byte[] data, int offset, int length) {
		int c = -1;
		int n = offset;
		int end = n + length;
		if (crcTable == null) {
			initCrcTable();
		}
		// Reflected table-driven CRC32: the register starts at all ones, each byte is folded in
		// through the table, and the result is inverted afterwards.
		while (n < end) {
			c = crcTable[(c ^ data[n++]) & 0xFF] ^ (c >>> 8);
		}
		c = ~c;
		// The range must be followed by four spare bytes in data, which receive the checksum high
		// byte first.
		data[end] = (byte) ((c & 0xFF000000) >> 24);
		data[++end] = (byte) ((c & 0x00FF0000) >> 16);
		data[++end] = (byte) ((c & 0x0000FF00) >> 8);
		data[++end] = (byte) ((c & 0x000000FF));
	}

	// Walks the PNG chunks, overwrites the PLTE chunk with the selected palette and refreshes its CRC.
	private void injectPalette(byte[] data, byte[] palette, int pallette, int paletteSize) {
		// Starts past the 8-byte PNG signature; each chunk is a 4-byte length, a 4-byte type, the
		// data and a 4-byte CRC.
		for (int offset = 8;;) {
			int size = ((int) (0x000000FF & data[offset]) << 24) + ((int) (0x000000FF & data[offset + 1]) << 16)
					+ ((int) (0x000000FF & data[offset + 2]) << 8) + ((int) (0x000000FF & data[offset + 3]));
			if ((data[offset + 4] == 0x50 && data[offset + 5] == 0x4C && data[offset + 6] == 0x54
					&& data[offset + 7] == 0x45)) {
				// The chunk's own length decides how many palette bytes are copied, so it is
				// expected to match paletteStride.
				System.arraycopy(palette, pallette * paletteSize, data, offset + 8, size);
				// The CRC covers type plus data, which is why it starts at offset + 4 and spans
				// size + 4 bytes.
				appendCrc(data, offset + 4, size + 4);
				return;
			}
			// Skips length, type, data and CRC, which is 12 + size bytes; for example, a 13-byte
			// chunk advances the offset by 25.
			offset += 4 + size + 8;
		}
	}

	public short getCurrentPalette() {
		return (short) currentPalette;
	}

	public void setPalette(int pallette) throws IOException {
		if (pallette == currentPalette) {
			return;
		}
		// Valid indices run from 0 to paletteCount - 1; anything else throws before any field
		// changes.
		if (pallette < 0 || pallette >= paletteCount) {
			throw new IllegalArgumentException("ContractionMLG->setPallette():Pallette index is illegal!");
		}
		if (pallette == currentPalette) {
			return;
		}
		currentPalette = pallette;
		currentImage = null;
		// Once compacted, currentImage stays null, so drawFrame reads the pre-cut frames array
		// instead.
		if (!compacted) {
			if (palettes[currentPalette] == null) {
				// Mutates imageData in place; each call rewrites the whole palette chunk, so
				// earlier palettes leave nothing behind.
				injectPalette(imageData, paletteData, currentPalette, paletteStride);
				currentImage = palettes[currentPalette] = Image.createImage(imageData, 0, imageData.length);
				// Raw data is only released once every palette image has been built.
				for (int i = 0; i < paletteCount; i++) {
					if (palettes[i] == null) {
						return;
					}
				}
				paletteData = null;
				imageData = null;
			} else {
				currentImage = palettes[currentPalette];
			}
		}
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int anchor, int transform) {
		short width = frameSizes[frame << 1];
		short height = frameSizes[(frame << 1) + 1];
		if (currentImage == null) {
			// Pre-cut frames are indexed palette-major: with 10 frames, palette 2 and frame 3
			// select slot 23.
			GameCanvas.drawer.draw(g, frames[frameCount * currentPalette + frame], 0, 0, width, height, x, y, anchor, transform);
		} else {
			short srcX = sourcePositions[frame << 1];
			short srcY = sourcePositions[(frame << 1) + 1];
			GameCanvas.drawer.draw(g, currentImage, srcX, srcY, width, height, x, y, anchor, transform);
		}
	}

	public void shareLayout(ContractionMLG clg, int defaultPalletteIndex) throws IOException {
		// Only a sheet without its own tables adopts them, and the arrays are shared by reference
		// with clg.
		if (!offsetsEmbedded) {
			frameSizes = clg.frameSizes;
			sourcePositions = clg.sourcePositions;
			setPalette(defaultPalletteIndex);
		}
	}

	/**
	 * Takes the frame table of base when this sheet has none, and selects the palette in either case
	 * (base.copyPalette(base, q) recolours a base sheet).
	 */
	public void copyPalette(ContractionMLG base, int pallette) throws IOException {
		shareLayout(base, pallette);
		setPalette(pallette);
	}

	public int getWidth(int frame) {
		return frameSizes[frame << 1];
	}

	public int getHeight(int frame) {
		return frameSizes[(frame << 1) + 1];
	}

	public Image[] buildFrames(boolean optimized) throws IOException {
		int fId = 0;
		for (int palette = 0; palette < paletteCount; palette++) {
			this.setPalette(palette);
			// Reads sourcePositions, so this needs a sheet that has not yet gone through an
			// optimized build.
			for (int i = 0; i < frameCount; i++) {
				short srcX = sourcePositions[i << 1];
				short srcY = sourcePositions[(i << 1) + 1];
				short width = frameSizes[i << 1];
				short height = frameSizes[(i << 1) + 1];
				frames[fId++] = Image.createImage(currentImage, srcX, srcY, width, height, 0);
			}
		}
		compacted = optimized;
		if (optimized) {
			// Optimized mode keeps only frameSizes and frames; the per-palette sheets and raw
			// bytes are dropped.
			sourcePositions = null;
			paletteData = null;
			imageData = null;
			palettes = null;
			currentImage = null;
		}
		// Resetting to -1 forces setPalette(0) to run again and set currentImage for the new mode:
		// null when compacted, the cached palette-0 image otherwise.
		currentPalette = -1;
		setPalette(0);
		return frames;
	}

	/**
	 * Drops every reference so the images and byte arrays can be reclaimed; drawing afterwards is
	 * not possible.
	 */
	public void destroy() {
		frameSizes = null;
		sourcePositions = null;
		paletteData = null;
		imageData = null;
		palettes = null;
		frames = null;
		paletteData = null;
		imageData = null;
		currentImage = null;
		frames = null;
	}
}
