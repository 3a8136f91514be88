package common.mp4;

/**
 * Reads the SPS/PPS headers of the H.264 stream being recorded; nothing is kept yet.
 */
public class H264HeaderParser {

	public void Clear() {
	}
}
