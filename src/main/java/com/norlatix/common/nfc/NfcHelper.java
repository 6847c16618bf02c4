/*
 * Static helpers that read and write NFC tags passed in as Tag objects or inside Android intents,
 * along three paths: NDEF text messages, MIFARE Classic sector blocks authenticated with key A,
 * and MIFARE Ultralight user pages starting at page 4. Callers pass the tag or intent on every
 * call, and no connection or tag is kept in fields. The size helpers define a fixed 16-byte
 * payload, which the Ultralight writer splits into 4-byte pages and the Ultralight readers read
 * back as four pages. Failures are mostly logged and reported as false, null or a short toast
 * rather than thrown.
 */
package com.norlatix.common.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;

import java.io.IOException;
import java.nio.charset.Charset;

public class NfcHelper {
	private static final String TAG = "NfcHelper";

	/**
	 * Payload size in bytes for the Ultralight write path. getNfcPageCount derives the page count
	 * from it, and getWriteMessage is 16 characters long to match it.
	 */
	public static int getWritePageByteCount() {
		return 16;
	}

	/**
	 * Fixed sample text used by writeNdefTag. Its 16 ASCII characters encode to 16 bytes in UTF-8.
	 */
	public static String getWriteMessage() {
		return "ABCdefghijklmn66";
	}

	public static Charset getNfcDataCharset() {
		return Charset.forName("UTF-8");
	}

	/**
	 * Rounds the byte count up to whole 4-byte Ultralight pages. For example, 16 bytes gives 16/4
	 * = 4 with no remainder, so 4 pages, while 17 bytes would give 4 plus 1 = 5.
	 */
	public static int getNfcPageCount() {
		int p = getWritePageByteCount() / 4;
		if (getWritePageByteCount() % 4 != 0) {
			p++;
		}
		return p;
	}

	/**
	 * Writes getWriteMessage as a single NDEF text record. An NDEF-capable tag is overwritten in
	 * place, while a tag exposing only NdefFormatable is formatted with the message. A null tag, a
	 * read-only tag, or a message larger than getMaxSize returns silently with no toast.
	 */
	public static void writeNdefTag(Tag tag) {
		if (tag == null) {
			return;
		}

		// Record with actual data we care about
		String message = getWriteMessage();
		// A text record: status byte, the device's language code, then the message in UTF-8.
		NdefRecord relayRecord = NdefRecord.createTextRecord(null, message);

		// Complete NDEF message with the single text record
		NdefMessage ndefMessage = new NdefMessage(relayRecord);
		// Encoded message size, checked against the tag's capacity before writing so an oversized
		// message is never sent.
		int size = ndefMessage.toByteArray().length;

		Ndef ndef = Ndef.get(tag);
		try {

			if (ndef != null) {

				ndef.connect();

				if (!ndef.isWritable()) {
					return;
				}

				if (ndef.getMaxSize() < size) {
					return;
				}

				ndef.writeNdefMessage(ndefMessage);
				Toast.makeText(LwyContext.getAppContext(), "写入成功", Toast.LENGTH_SHORT).show();
			} else {
				// If the tag is not formatted, format it with the message
				NdefFormatable format = NdefFormatable.get(tag);

				if (format != null) {
					format.connect();
					format.format(ndefMessage);
					format.close();
					Toast.makeText(LwyContext.getAppContext(), "写入成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LwyContext.getAppContext(), "写入失败", Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			// Tries to close an NdefFormatable connection that may still be open from the format
			// branch. The NDEF connection is handled in finally.
			e.printStackTrace();

			NdefFormatable format = NdefFormatable.get(tag);
			if (format != null) {
				try {
					if (format.isConnected()) {
						format.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			// The NDEF connection is closed on every path, so the tag is free again.
			try {
				if (ndef != null && ndef.isConnected()) {
					ndef.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析NDEF文本记录，跳过状态字节和语言编码，返回其后的文本数据
	 * @param ndefRecord
	 * @return
	 */
	public static String parseTextRecord(NdefRecord ndefRecord) {
		// The masks 0200 and 0077 are octal literals, equal to 0x80 and 0x3F. For example, status
		// byte 0x02 gives UTF-8 and a language code length of 2, so the language code is bytes 1
		// to 2 and the text starts at index 3 with length payload.length - 3. Any failure, such as
		// an empty payload or an unknown encoding, becomes an IllegalArgumentException with no
		// message.
		try {
			// NDEF文本数据第一个字节，状态字节
			byte[] payload = ndefRecord.getPayload();
			//判断文本是基于UTF-8还是UTF-16的，取第一个字节"位与"上16进制的80，16进制的80也就是最高位是1，
			//其他位都是0，所以进行"位与"运算后就会保留最高位
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
			//3f的低六位都是1，所以进行"位与"运算后得到低六位，即语言编码的长度
			int languageCodeLength = payload[0] & 0077;
			//解析语言编码
			String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");

			return new String(payload, languageCodeLength + 1,    //从语言编码之后的字节开始
					payload.length - languageCodeLength - 1, textEncoding);
		} catch (Exception e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 通过NfcAdapter.EXTRA_NDEF_MESSAGES获取NDEF数据并记录日志
	 * @param intent
	 * @return
	 */
	public static String readNdefTag(Intent intent) {
		// 获取NDEF消息
		Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

		// Sum of the encoded sizes of every message in the intent. It is appended to the returned
		// text even though only one record is parsed.
		int rawMessageBytesCount = 0;

		NdefMessage[] messages = null;

		if (rawMessages != null) {
			// 获取NDEF消息实体，里面包含一个NDEF记录的列表
			messages = new NdefMessage[rawMessages.length];
			// 遍历列表
			for (int i = 0; i < rawMessages.length; i++) {
				messages[i] = (NdefMessage) rawMessages[i];

				//获取NDEF消息实体占用的字节数
				rawMessageBytesCount += messages[i].toByteArray().length;
			}
		}

		// An empty message array or record list, or a record that is not a valid text record,
		// throws inside the try, and the method then returns null.
		if (messages != null) {
			try {
				// 只取第一条消息中index为0的NDEF记录
				NdefRecord record = messages[0].getRecords()[0];

				String mDisplayText = parseTextRecord(record);

				// For example, text "hi" in a 20-byte message becomes "hi", a blank line, "text"
				// and "20 bytes" on separate lines.
				mDisplayText += "\n\ntext";
				mDisplayText += "\n" + rawMessageBytesCount + " bytes";


				Log.i(TAG,"读取成功：" + mDisplayText);
				return mDisplayText;
			} catch (Exception e) {}
		}
		return null;
	}

	//<editor-fold desc="感应卡 M1卡">
	//感应卡

	/**
	 * 读取感应卡扇区数据
	 * @param intent
	 * @param aKey
	 * @param startSector
	 * @param stopSector
	 * @return
	 */
	public static SparseArray<byte[]> readMifareClassicTag(Intent intent, byte[] aKey, int startSector, int stopSector) {
		// Result keys are sector*4 plus the block offset within the sector, so sector 1 block 2 is
		// stored at 6. Sectors that fail authentication or throw add no entries, and a null tag or
		// key returns the empty array.
		SparseArray<byte[]> result = new SparseArray<>();
		String logString = "";
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null && aKey != null) {
			// 获取MifareClassic卡实例
			MifareClassic mfc = MifareClassic.get(tag);
			try {
				mfc.connect();// 建立MifareClassic卡连接
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// 获取卡中最后一个扇区的索引，结束扇区不超过它
			int sectorCount = mfc.getSectorCount() - 1;
			if(sectorCount<stopSector){
				stopSector = sectorCount;
			}

			for (int i = startSector; i <= stopSector; i++) {// 遍历扇区
				try {
					// 尝试验证扇区i的KEY A密钥
					boolean isSuccess = mfc.authenticateSectorWithKeyA(i, aKey);
					if (isSuccess) {
						logString += "Sector " + i + ":验证成功\n";
						int blockCount = mfc.getBlockCountInSector(i);// 获取扇区i内的Block数目
						// bIndex walks absolute block numbers through the sector, while j stays
						// the offset used for the result key.
						int bIndex = mfc.sectorToBlock(i);// 将扇区索引转换为Block索引

						for (int j = 0; j < blockCount; j++) {// 遍历块
							byte[] data = mfc.readBlock(bIndex);// 读取Block内容
							result.append(i*4+j,data);
							String str = bytesToHexString(data);
							logString += "Block " + bIndex + " : " + str + "\n";
							bIndex++;// 索引自增
						}
					} else { // 密钥错误

						logString += "Sector " + i + ":验证失败\n";
					}
				} catch (Exception e) {
					// 如果出现异常
					e.printStackTrace();
				}

			}

			// 关闭MIFARE Classic卡连接
			try {
				mfc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 显示数据
			Log.i(TAG,logString);
		}
		return result;

	}

	/**
	 * Writes one block, given by a sector and an offset within it, after key A authentication.
	 * Returns true only when authentication succeeds, the offset is below the sector's block count
	 * and writeBlock returns without throwing. A null tag or key, a failed connect, or an
	 * out-of-range sector returns false.
	 */
	public static boolean writeMifareClassicTag(Intent intent, byte[] aKey, int sector,int block,byte[] data) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null && aKey != null) {
			// 获取MifareClassic卡实例
			MifareClassic mfc = MifareClassic.get(tag);
			try {
				mfc.connect();// 建立MifareClassic卡连接
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

			// 获取卡中扇区数目
			int sectorCount = mfc.getSectorCount();
			if(sector<0||block<0||sectorCount<=sector){
				return false;
			}
			int res = -1;

			try {
				// 尝试验证扇区的KEY A密钥
				boolean isSuccess = mfc.authenticateSectorWithKeyA(sector, aKey);
				if (isSuccess) {
					int blockCount = mfc.getBlockCountInSector(sector);// 获取扇区内的Block数目
					if(block<blockCount){
						// The absolute block is the sector's first block plus the offset. On a
						// card with 4 blocks per sector, sector 2 block 1 maps to block 8 + 1 = 9.
						mfc.writeBlock(mfc.sectorToBlock(sector) + block,data);
						res = 0;
					}

				}
			} catch (Exception e) {
				// 如果出现异常
				e.printStackTrace();
			}

			// 关闭MIFARE Classic卡连接
			try {
				mfc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return 0==res;
		}
		return false;

	}
	//</editor-fold>

	//<editor-fold desc="MUTag">
	// 普通卡
	public static boolean canConnect(Intent intent){
		// Probes the tag by opening and then closing a MIFARE Ultralight connection, and returns
		// true only if connect succeeded. A tag without Ultralight support makes get return null,
		// and the resulting exceptions are caught, so the result is false.
		if (intent == null) {
			return false;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return false;
		}

		boolean isConnected = false;
		MifareUltralight ultralight = MifareUltralight.get(tag);
		try{
			ultralight.connect();
			isConnected=true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				ultralight.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isConnected;

	}
	/**
	 * Writes writeMessage through NfcBean into getNfcPageCount user pages from page 4 onward,
	 * which is pages 4 to 7 for 16 bytes. Returns true only when connect and every writePage
	 * complete. A null intent or tag returns false.
	 */
	public static boolean writeMUTag(String writeMessage,Intent intent){
		boolean result = false;
		if (intent == null) {
			return false;
		}

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return false;
		}


		MifareUltralight ultralight = MifareUltralight.get(tag);
		try {
			ultralight.connect();

			NfcBean nfcData = new NfcBean(writeMessage);

			// 用户数据从第4页开始写入
			for(int i = 0 ;i<getNfcPageCount();i++){
				// Pages 0 to 3 are skipped. Each writePage call writes one 4-byte page, passing
				// the bean's data for index i.
				ultralight.writePage(i+4, nfcData.getData(i));
			}
			result  =true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ultralight.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Checks the tag's technology list for an entry containing MifareUltralight, then reads from
	 * page 4, the same start page writeMUTag uses. A null intent or missing tag throws before the
	 * check. A tag without the technology shows a toast and returns null, and a read failure
	 * returns null after logging.
	 */
	public static String readMUTag(Intent intent){

		LogUtils.tag("point").i(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		String[] techList = tag.getTechList();

		boolean haveMifareUltralight = false;
		for (String tech : techList) {
			if (tech.contains("MifareUltralight")) {
				haveMifareUltralight = true;
				break;
			}
		}

		if (!haveMifareUltralight) {
			Toast.makeText(LwyContext.getAppContext(),"此卡片不支持MifareUltralight数据格式",Toast.LENGTH_SHORT).show();
			return null;
		}
		String result = null;
		MifareUltralight ultralight = MifareUltralight.get(tag);
		try {
			ultralight.connect();
			// readPages returns four pages, 16 bytes, which matches the write size. The bytes are
			// decoded with the platform default charset.
			byte[] data = ultralight.readPages(4);
			result = new String(data);
			LogUtils.tag("point").i(data);
		} catch (Exception e) {
			LogUtils.tag("point").i(e);
			e.printStackTrace();
		} finally {
			try {
				ultralight.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Does the same check and read as readMUTag, but also logs the technology list, returns the
	 * decoded pages straight from the try, and shows a shorter toast when the technology is
	 * missing.
	 */
	public static String ogamiTest(Intent intent){
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		String[] techList = tag.getTechList();

		LogUtils.tag("ogami").d(techList);


		boolean haveMifareUltralight = false;
		for (String tech : techList) {
			if (tech.contains("MifareUltralight")) {
				haveMifareUltralight = true;
				break;
			}
		}

		if (!haveMifareUltralight) {
			Toast.makeText(LwyContext.getAppContext(),"不支持MifareUltralight数据格式",Toast.LENGTH_SHORT).show();
			return null;
		}
		MifareUltralight ultralight = MifareUltralight.get(tag);
		try {
			ultralight.connect();
			byte[] data = ultralight.readPages(4);
			return new String(data);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ultralight.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	//</editor-fold>

	public static byte[] readNFCId(Intent intent){
		// Returns the tag's identifier bytes. A missing tag throws a NullPointerException.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		return tag.getId();
	}
	/**
	 * Builds a lowercase hex string with a 0x prefix and two digits per byte, so {0x0A, 0xFF}
	 * becomes "0x0aff". Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("0x");
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			// The byte is sign-extended before the shift, so the mask keeps only the high nibble.
			// For 0xFF, 0xFFFFFFFF >>> 4 is masked down to 0xF.
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}

}
