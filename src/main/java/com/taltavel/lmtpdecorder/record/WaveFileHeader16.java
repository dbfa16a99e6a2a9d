/*
 * Writes a 44-byte RIFF/WAVE header for 16-bit mono PCM at 4000 samples per second at offset 0,
 * with both size fields set to zero. RandomAccessFile writes big-endian, so 32-bit fields go
 * through FileRecord16's conversion and 16-bit fields use constants whose bytes read correctly as
 * little-endian.
 */
package com.taltavel.lmtpdecorder.record;



import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * wav文件头 采样率4kHZ 16bit 单通道
 * 
 */
public abstract class WaveFileHeader16 {

	public static final byte[] sRiffID = { 0x52, 0x49, 0x46, 0x46 }; // "RIFF"
	public static final byte[] sRiffFormat = { 0x57, 0x41, 0x56, 0x45 }; // "WAVE"
	public static final byte[] sFmtID = { 0x66, 0x6D, 0x74, 0x20 }; // "fmt "
	public static final byte[] sDataID = { 0x64, 0x61, 0x74, 0x61 }; // "data"

	public static void writeFileHeader(File wavFile) {

		// Stored as bytes 01 00 and read little-endian as 1, so the one value serves as both PCM
		// format tag and channel count.
		short bitWidth = (short) 0x100; // 小端 1：PCM 格式 / 单通道

		// 文件总大小
		int chunkSize = FileRecord16.BigEndian2LittleEndian32(0);
		RandomAccessFile randFile = null;
		try {
			randFile = new RandomAccessFile(wavFile, "rw");

			randFile.seek(0);
			randFile.write(sRiffID);
			randFile.writeInt(chunkSize); // 文件总大小
			randFile.write(sRiffFormat);
			randFile.write(sFmtID);

			randFile.writeInt(FileRecord16.BigEndian2LittleEndian32(16)); // fmt
																// head length
			randFile.writeShort(bitWidth); // fmt format
			randFile.writeShort(bitWidth); // channels
			randFile.writeInt(FileRecord16.BigEndian2LittleEndian32(4000)); // sample
																		// rate--4K
			randFile.writeInt(FileRecord16.BigEndian2LittleEndian32(8000)); // byte rate 8K

			// 0x0200 is stored as 02 00, which reads as 2 bytes per frame.
			randFile.writeShort((short) 512); // block align
			// 0x1000 is stored as 10 00, which reads as 16 bits; 4000 samples times 2 bytes gives
			// the byte rate of 8000.
			randFile.writeShort((short) 4096); // bits per sample

			randFile.write(sDataID);
			randFile.writeInt(chunkSize); // data size

			randFile.close();

		} catch (FileNotFoundException e) {
			// Errors are printed and swallowed, so the caller cannot tell that the header was not
			// written.
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (randFile != null) {
				try {
					randFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
