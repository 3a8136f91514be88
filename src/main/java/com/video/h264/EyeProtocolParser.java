/*
 * Splits a byte stream from a video device into length-prefixed packets, walks the
 * type-length-value records inside each packet and turns each record into a call on the listener.
 * A caller keeps the bytes in an EyeParseParam with read and write positions and calls parse or
 * parse4DS repeatedly. Each call reports through setNewPosRead where the next read should start,
 * and the returned ParserState says whether a packet was consumed, more bytes are needed, or the
 * data was rejected. Control replies are decoded into protocol objects and then logged or
 * forwarded. Whole video frames and audio are passed as offsets into the caller's buffer, while
 * split frames are rebuilt here across several records. The flags set by stop, setPause and
 * setAudio, plus the frame size and VOD info kept from earlier records, change how later records
 * are handled.
 */
package com.video.h264;

import android.os.Environment;
import android.util.Log;

import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.OWSP_DateTime;
import com.sydefen.comm.SydeFenPack;
import com.sydefen.protocol._TLV_V_VideoModeResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;

/**
 * State left by one record (flags, the announced frame size, the frame being rebuilt, the last VOD
 * info) shapes how later records are handled, so records are expected in arrival order from one
 * stream.
 */
public class EyeProtocolParser {

    private static final String TAG = EyeProtocolParser.class.getSimpleName();
    /**
     * Receives every decoded result; parse and parse4DS return ParserStateNone without reading
     * anything when it is null, so the handlers reached after that check call it mostly without a
     * null test.
     */
    private EyeProtocolParserCallBack mCallBack = null;
    /**
     * Set by stop and cleared only by reset; both parse methods check it before and after the
     * record loop, so a stop raised inside a callback turns an already consumed packet into
     * ParserStateErr.
     */
    private boolean mStoped = false;
    private boolean mPause = false;
    /**
     * Gate for audio sample records (type 98); it starts false, so audio is dropped until
     * setAudio(true), and stop clears it again.
     */
    private boolean mAudio = false;
    /**
     * Sequence number from the most recent packet header that was read.
     */
    private int lastPackSeq = 0;
    /**
     * Total size of the next split frame, taken from a type 109 record; putFrameData sizes its
     * buffer from it, so a 109 record has to come before each 103 or 106 start record.
     */
    private int frameSize;

    /**
     * The listener may be null, in which case both parse methods return without decoding anything.
     */
    public EyeProtocolParser(EyeProtocolParserCallBack listener) {
        mCallBack = listener;
    }

    /**
     * Clears only the stop flag; pause, audio and any half-built frame stay as they were.
     */
    public void reset() {
        mStoped = false;
    }

    /**
     * Every later parse call then returns ParserStateErr at once until reset, and audio forwarding
     * is switched off, so it must be enabled again after a reset.
     */
    public void stop() {
        mStoped = true;
        mAudio = false;
    }

    private boolean isStop() {
        return mStoped;
    }

    public void setPause(boolean pause){
    	mPause = pause;
    }
    
    public void setAudio(boolean audio) {
        this.mAudio = audio;
    }

    /**
     * All methods are called synchronously from inside parse or parse4DS. Methods taking a buffer
     * and an index get the caller's own receive buffer and the offset of the record value, not a
     * copy.
     */
    public interface EyeProtocolParserCallBack {
        void OnVersionInfoResponse(byte[] data_Buf, int iReadBeforeIndex);

        void OnLoginResponse(short result);

        void OnDVSInforRequest(int channelNumber, byte[] companyIdentity,
                               byte[] equipmentIdentity, byte[] equipmentName);

        /**
         * pack is true when the channel reply's result is 1; channel is the channel the reply
         * names.
         */
        void OnChannelDataResponse(boolean pack, byte channel);

        /**
         * time and channelId come from a type 99 record.
         */
        void OnVideoFrameInfo(long time, byte channelId);
        
        /**
         * time and channelId come from a type 97 record.
         */
        void onAudioInfo(long time, byte channelId);

        /**
         * Receives a frame rebuilt from records 103 to 108; the array is the frame buffer's whole
         * backing array, frameSize bytes long.
         */
        void OnVideoFrameData(byte[] frameData, EyeFrameData.FrameType type);

        /**
         * iFrameLen may already have been widened to packet_length - 24 by the parser.
         */
        void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

        void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

        /**
         * Called for records 199, 200 and 203, and again after every VOD control reply with a
         * format built from the stored VOD info.
         */
        void OnStreamFormatInfo(StreamDataFormat dataFormat);

        void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen);

        void TalkResponse(byte[] data_Buf, int iReadBeforeIndex);

        void onRecordPlay(int result);

        void ChannelVideoResponse(boolean suc);

        /**
         * Called from parse only, not parse4DS, when a packet header gives a length outside 0 to
         * 600000; the buffered bytes have already been marked as consumed.
         */
        void ErronData();
        
        void onVodInfoResponse(EyeProtocolParser.VodInfoResponseFormat info, int duration);
        
        /**
         * Gets result 0 and cmd -1 when the control record could not be decoded.
         */
        void onVodCtrlResponse(int reslut, int cmd);
        
        void onRecordFileEnd(int size);
        
        void onChangeVideoModeRsp(int deviceId, com.sydefen.protocol.OWSP_VideoDataFormat format);
    }

    /**
     * ParserStateNone means nothing was consumed and the caller should wait for more bytes;
     * ParserStateSuc means one packet was consumed; ParserStateErr means the parser is stopped or
     * a header failed to decode; ParserStateErrDate means a packet length was out of range and all
     * buffered bytes were dropped.
     */
    public enum ParserState {
        ParserStateErr, ParserStateSuc, ParserStateNone, ParserStateMaxChunk, ParserStateErrDate
    }

    
    /**
     * Handles at most one packet per call. It needs at least 8 bytes for the header and then
     * packet_length + 4 bytes for the whole packet; until both are there it returns
     * ParserStateNone with the read position unchanged, so the caller can append data and call
     * again. The new read position is set before any record is dispatched, so a record that fails
     * to decode still leaves the packet consumed.
     */
    public ParserState parse(EyeParseParam param) {
        ParserState ps = ParserState.ParserStateNone;

        if (param == null) {
            return ParserState.ParserStateNone;
        }
        // Buffer and positions are read once; the loop below moves only the local rawReadIndex,
        // never the position held in param.
        byte[] rawBuffer = param.getBuffer();
        int rawReadIndex = param.getPosRead();
        int rawWriteIndex = param.getPosWrite();

        // The reported read position defaults to the current one, so every early return below
        // means nothing was consumed.
        param.setNewPosRead(rawReadIndex);

        if (mCallBack == null) {
            return ParserState.ParserStateNone;
        }

        // A stopped parser refuses data without consuming it.
        if (isStop()) {
            return ParserState.ParserStateErr;
        }

        if (rawReadIndex >= rawWriteIndex) {
            return ParserState.ParserStateNone;
        }

        // Fewer than 8 bytes cannot hold the packet header, so wait for more.
        if (rawWriteIndex - rawReadIndex < 8) {
            return ParserState.ParserStateNone;
        }

        com.sydefen.protocol.OwspPacketHeader m_head;
        try {
            // An IOException from this header decode goes to the outer catch while the read
            // position is still the starting one.
            m_head = com.sydefen.protocol.OwspPacketHeader.deserialize(rawBuffer, rawReadIndex);

            int packet_length = m_head.packet_length;

            // A length outside 0 to 600000 is treated as corrupt data: for example 700000 moves
            // the read position to the write index, dropping everything buffered, and the listener
            // hears ErronData.
            if (packet_length < 0 || 600000 < packet_length) {
                Log.e(TAG, "parse ERROR DATA packet_length = " + packet_length);
                Log.e(TAG, "parse ERROR DATA packet_length = " + (packet_length & 0xffffffff));
                param.setNewPosRead(rawWriteIndex);

                mCallBack.ErronData();

                return ParserState.ParserStateErrDate;
            }

            lastPackSeq = m_head.packet_seq;
            // The length field counts all but 4 bytes of the packet, so a packet_length of 100
            // needs 104 buffered bytes before anything is handled.
            if (rawWriteIndex - rawReadIndex < packet_length + 4) {
                return ParserState.ParserStateNone;
            }
            ps = ParserState.ParserStateSuc;
            // The next read starts right after this packet; it is computed from rawReadIndex
            // before the loop starts moving it.
            param.setNewPosRead(rawReadIndex + packet_length + 4);

            // Bytes left for records after the 8-byte packet header: (packet_length + 4) - 8. The
            // loop stops once 4 or fewer remain, since a record header alone takes 4. For
            // packet_length 28 this gives 24; one record with tlv_len 20 uses 4 + 20 and leaves 0.
            int iLeftLen = packet_length - 4;
            while (iLeftLen > 4) {
                com.sydefen.protocol.TLV_HEADER header;
                // rawReadIndex grows by each record's size at the bottom of the loop, so base + 8
                // always lands on the next record header and base + 12 on its value.
                int index = rawReadIndex + 8;
                try {
                    // A record header that fails to decode ends the call with ParserStateErr,
                    // although the read position has already been moved past the packet.
                    header = com.sydefen.protocol.TLV_HEADER.deserialize(rawBuffer, index);
                } catch (IOException e) {
                    e.printStackTrace();
                    ps = ParserState.ParserStateErr;
                    return ps;
                }

                Log.v(TAG, "receiveCommand" + header.tlv_type);
                // Every case gets the offset of the record value, just past its 4-byte header; the
                // handlers decode or forward from there and never move the position themselves.
                switch (header.tlv_type) {
                    case 1000: {
                        Log.e(TAG, "new Protocol TLV_T_VODINFORES");
                        onVodInfores(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 1002: {
                        Log.e(TAG, "new Protocol TLV_T_VODCTRLRES");
                        onVodCtrlRes(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 39:
                    case 40: {
                        // Types 39 and 40 share the same raw pass-through of the buffer.
                        Log.e("VERSION_INFO", header.tlv_type + "");
                        OnVersionInfoResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 70:
                    case 71: {
                        OnDVSInforRequest(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 42: {
                        OnLoginResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 57: {
                        Log.e(TAG, "alive response");
                    }
                    break;
                    case 65: {
                        OnChannelDataResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 353: {
                        ChannelVideoResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 67: {
                        StopStreamDataRespons(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 45: {
                        StreamDataRespons(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 52: {
                        onPTZResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 78: {
                        // Audio request replies are decoded here only while the
                        // GlobalUtil.AUDIO_REQ switch is on; parse4DS decodes them without it.
                        if (GlobalUtil.AUDIO_REQ) {
                            onAudioReqResponse(rawBuffer, rawReadIndex + 8 + 4);
                        }
                    }
                    break;
                    case 100: {
                        // the frame data takes the rest of the packet
                        if (packet_length - header.tlv_len > 24) header.tlv_len = packet_length - 24;
                        // While paused the I-frame record is not forwarded but is still stepped
                        // over.
                        if(mPause){
                        	Log.v(TAG, "TLV_T_VIDEO_IFRAME_DATA pause");
                        }else{
                        	OnVideoIFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                        
                    }
                    break;
                    case 101:
                    case 102: {
                        // the frame data takes the rest of the packet
                        if (packet_length - header.tlv_len > 24) header.tlv_len = packet_length - 24;
                        if(!mPause){
                        	OnVideoPFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                    }
                    break;
                    case 98: {
                        // Audio samples pass only after setAudio(true); otherwise the record is
                        // stepped over unread.
                        if (mAudio) {
                            OnAudioData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                    }
                    break;
                    case 99: {
                        OnVideoFrameInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;

                    case 109: {
                        OnVideoFrameInfoEx(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 103:
                    case 106:
                    case 107:
                    case 108: {
                    	// While paused nothing is collected and frameBuffer keeps whatever it
                    	// held.
                    	if(mPause){
                        	Log.v(TAG, "TLV_T_VIDEO pause");
                        }else{
                            // The record type goes along because putFrameData decides from it
                            // whether this part starts, continues or ends a frame.
                            putFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len, header.tlv_type);
                        }
                    }
                    break;
                    case 97: {
                        onAudioInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    // Three record types carry the same stream format layout and share one
                    // decoder.
                    case 199:
                    case 200:
                    case 203: {
                        OnStreamFormatInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 312: {
                        ConfiResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 351: {
                        SwitchGroupChannelResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 332: {
                        TalkResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 334: {
                        SearchRecordResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 337: {
                        PlayRecordResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 335: {
                        GetRecordFileInfo(rawBuffer, rawReadIndex + 8 + 4);

                    }
                    break;
                    case 354: {
                        // Reports the end of a recorded file to the listener before logging.
                        onRecordFileEnd(rawBuffer, rawReadIndex + 8 + 4);
                        Log.e(TAG, "file end eof");
                    }
                    break;

                    case 402:
                        // 402 prints a fixed message and then falls through into the shared call
                        // below, which picks the decoder by record type.
                        System.out.println("\u8272\u5f69\u8fd4\u56de");
                    case 404:
                    case 406:
                    case 408:
                    case 410:
                    case 412:
                    case 414:
                    case 416:
                    case 418:
                    case 420:
                    case 422:
                    case 424: {
                        configGetRsponse(rawBuffer, rawReadIndex + 8 + 4, header.tlv_type);

                    }
                    break;
                    case 432: {
                        // Video mode replies are handled only here; parse4DS logs type 432 as an
                        // unknown type.
                        onVideoModeResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    default: {
                        Log.e(TAG, "other cmd:type:"+header.tlv_type + "-len:"+header.tlv_len);
                    }
                    break;
                }

                // Step over the record header and value; iLeftLen and rawReadIndex move together
                // so both keep marking the same record boundary.
                iLeftLen -= 4;
                iLeftLen -= header.tlv_len;

                rawReadIndex += 4;
                rawReadIndex += header.tlv_len;
            }

            // A stop raised from a callback inside the loop is reported even though the packet was
            // consumed.
            if (isStop()) {
                ps = ParserState.ParserStateErr;
                return ps;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ParserState.ParserStateErr;
        }

        return ps;
    }

    /**
     * Runs the same record dispatch as parse for packets wrapped in an extra outer header. When at
     * least 4 bytes are buffered, the outer header's msgLength decides how many bytes form the
     * unit (msgLength + 4) and where the next read starts, and the inner packet header sits
     * head_size bytes in. Unlike parse there is no 8-byte minimum and no ErronData call; types 102
     * and 432 reach the default log, and split-frame records are collected even while paused.
     */
    public ParserState parse4DS(EyeParseParam param) {
        ParserState ps = ParserState.ParserStateNone;

        if (param == null) {
            return ParserState.ParserStateNone;
        }
        byte[] rawBuffer = param.getBuffer();
        int rawReadIndex = param.getPosRead();
        int rawWriteIndex = param.getPosWrite();

        param.setNewPosRead(rawReadIndex);

        if (mCallBack == null) {
            return ParserState.ParserStateNone;
        }

        if (isStop()) {
            return ParserState.ParserStateErr;
        }

        if (rawReadIndex >= rawWriteIndex) {
            return ParserState.ParserStateNone;
        }

        com.sydefen.protocol.OwspPacketHeader m_head;
        try {
            // With fewer than 4 bytes the outer header is skipped and the inner header is read at
            // the current position, and on success the read position is not advanced.
            if (rawWriteIndex - rawReadIndex >= 4) {
                SydeFenPack._GooPacketHeader header = SydeFenPack._GooPacketHeader.deserialize(rawBuffer, rawReadIndex);
                int head_size = 8;

                short msgType = header.msgType;
                if(header.msgType == 260) { // this message type has a 4-byte header
                    head_size = 4;
                }
                short packet_length = header.msgLength;
                // Same corrupt-length rule as parse: drop all buffered bytes, but without a
                // listener call.
                if(packet_length < 0 || 600000 < packet_length) {
                    Log.e(TAG, "parse4DS ERROR DATA packet_length = " + packet_length);
                    param.setNewPosRead(rawWriteIndex);
                    return ParserState.ParserStateErrDate;
                }
                // For example msgLength 200 needs 204 buffered bytes; below that nothing moves.
                if(rawWriteIndex - rawReadIndex < packet_length + 4) {
                    return ParserState.ParserStateNone;
                }
                else if(rawWriteIndex - rawReadIndex >= packet_length + 4) {
                    param.setNewPosRead(rawReadIndex + packet_length + 4);
                }
                // The outer header is skipped only when more bytes than it follow; the inner
                // header and all record offsets are then counted from the new rawReadIndex.
                if(rawWriteIndex - rawReadIndex > head_size) {
                    rawReadIndex += head_size;
                }
            }

            m_head = com.sydefen.protocol.OwspPacketHeader.deserialize(rawBuffer, rawReadIndex);

            int packet_length = m_head.packet_length;

            lastPackSeq = m_head.packet_seq;

            // The inner length is compared with what is left after the outer header; its range is
            // not checked the way parse checks it.
            if (rawWriteIndex - rawReadIndex < packet_length + 4) {
                ps = ParserState.ParserStateNone;
                return ps;
            } else if (rawWriteIndex - rawReadIndex >= packet_length + 4) {
                ps = ParserState.ParserStateSuc;
            }

            // The same record walk as in parse, starting 8 bytes past the inner header.
            int iLeftLen = packet_length - 4;
            while (iLeftLen > 4) {

                com.sydefen.protocol.TLV_HEADER header;
                int index = rawReadIndex + 8;
                try {
                    header = com.sydefen.protocol.TLV_HEADER.deserialize(rawBuffer, index);
                } catch (IOException e) {
                    e.printStackTrace();
                    ps = ParserState.ParserStateErr;
                    return ps;
                }

                switch (header.tlv_type) {
                    case 39:
                    case 40: {
                        Log.e("VERSION_INFO", header.tlv_type + "");
                        OnVersionInfoResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 70:
                    case 71: {
                        OnDVSInforRequest(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 42: {
                        OnLoginResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 57: {
                        Log.e("", "alive response");
                    }
                    break;
                    case 65: {
                        OnChannelDataResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 353: {
                        ChannelVideoResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 67: {
                        StopStreamDataRespons(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 45: {
                        StreamDataRespons(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 52: {
                        onPTZResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 78: {
                        // Decoded without the GlobalUtil.AUDIO_REQ switch that parse checks.
                        onAudioReqResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 100: {
                        // the frame data takes the rest of the packet
                        if (packet_length - header.tlv_len > 24) header.tlv_len = packet_length - 24;
                        if(mPause){
                        	Log.v(TAG, "TLV_T_VIDEO_IFRAME_DATA pause");
                        }else{
                        	OnVideoIFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                        
                    }
                    break;
                    // Only 101 is a whole P frame here; a 102 record reaches the default case.
                    case 101: {
                        // the frame data takes the rest of the packet
                        if (packet_length - header.tlv_len > 24) header.tlv_len = packet_length - 24;
                        if(!mPause){
                        	OnVideoPFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                    }
                    break;
                    case 98: {
                        if (mAudio) {
                            OnAudioData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len);
                        }
                    }
                    break;
                    case 99: {
                        OnVideoFrameInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;

                    case 109: {
                        OnVideoFrameInfoEx(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 103:
                    case 106:
                    case 107:
                    case 108: {
                        // Collected whatever mPause says, unlike in parse.
                        putFrameData(rawBuffer, rawReadIndex + 8 + 4, header.tlv_len, header.tlv_type);
                    }
                    break;
                    case 97: {
                        onAudioInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 199:
                    case 200:
                    case 203: {
                        OnStreamFormatInfo(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 312: {
                        ConfiResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 351: {
                        SwitchGroupChannelResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 332: {
                        TalkResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 334: {
                        SearchRecordResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 337: {
                        PlayRecordResponse(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 335: {
                        GetRecordFileInfo(rawBuffer, rawReadIndex + 8 + 4);

                    }
                    break;
                    case 354: {
                        onRecordFileEnd(rawBuffer, rawReadIndex + 8 + 4);
                        Log.e(TAG, "file end eof");
                    }
                    break;
                    case 402:
                        System.out.println("\u8272\u5f69\u8fd4\u56de");
                    case 404:
                    case 406:
                    case 408:
                    case 410:
                    case 412:
                    case 414:
                    case 416:
                    case 418:
                    case 420:
                    case 422:
                    case 424: {
                        configGetRsponse(rawBuffer, rawReadIndex + 8 + 4, header.tlv_type);

                    }
                    break;
                    case 1000: {
                        Log.e(TAG, "new Protocol TLV_T_VODINFORES");
                        onVodInfores(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    case 1002: {
                        Log.e(TAG, "new Protocol TLV_T_VODCTRLRES");
                        onVodCtrlRes(rawBuffer, rawReadIndex + 8 + 4);
                    }
                    break;
                    default: {
                        Log.e(TAG, "other cmd:type:"+header.tlv_type + "-len:"+header.tlv_len);
                    }
                    break;
                }

                iLeftLen -= 4;
                iLeftLen -= header.tlv_len;

                rawReadIndex += 4;
                rawReadIndex += header.tlv_len;
            }

            // A stop raised from a callback still turns a consumed unit into ParserStateErr.
            if (isStop()) {
                ps = ParserState.ParserStateErr;
                return ps;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ParserState.ParserStateErr;
        }

        return ps;
    }

    /**
     * Passes the buffer and value offset through without decoding.
     */
    private void OnVersionInfoResponse(byte[] rawBuffer, int iReadBeforeIndex) {
        if (mCallBack != null) {
            mCallBack.OnVersionInfoResponse(rawBuffer, iReadBeforeIndex);
        }
    }

    /**
     * Decodes the login reply and reports its result; on a decode failure the error is only
     * printed and the listener hears nothing.
     */
    private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_LoginResponse loginRespond = null;

        try {
            loginRespond = com.sydefen.protocol.TLV_V_LoginResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Log.e(TAG, "login result:" + loginRespond.result);
        mCallBack.OnLoginResponse(loginRespond.result);
    }

    /**
     * Forwards the channel count and the three identity byte arrays as decoded; a decode failure
     * reports nothing.
     */
    private void OnDVSInforRequest(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_DeviceInfo dvsinfo = null;

        try {
            dvsinfo = com.sydefen.protocol.TLV_V_DeviceInfo.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mCallBack.OnDVSInforRequest(dvsinfo.channleNumber,
                dvsinfo.companyIdentity,
                dvsinfo.equipmentIdentity,
                dvsinfo.equipmentName);
    }

    private void OnChannelDataResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_ChannelResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_ChannelResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A result of 1 counts as success.
        boolean isSuccess = channel_res.result == 1;
        byte channel = channel_res.currentChannel;
        mCallBack.OnChannelDataResponse(isSuccess, channel);
    }

    /**
     * Frame index from the most recent type 99 record.
     */
    int lastFrameIndex;

    /**
     * Stores the frame index and hands time and channel to the listener; a decode failure returns
     * before either.
     */
    private void OnVideoFrameInfo(byte[] data_Buf, int iReadBeforeIndex) throws IOException {
        com.sydefen.protocol.TLV_V_VideoFrameInfo stream_format = null;

        try {
            stream_format = com.sydefen.protocol.TLV_V_VideoFrameInfo.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        lastFrameIndex = stream_format.frameIndex;

        mCallBack.OnVideoFrameInfo(stream_format.time, stream_format.channelId);
    }

    /**
     * Forwards time and channel of the audio info record; a failed decode leaves audioInfo null,
     * so nothing is reported.
     */
    private void onAudioInfo(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_AudioInfo audioInfo = null;
        try {
            audioInfo = com.sydefen.protocol.TLV_V_AudioInfo.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (audioInfo != null) {
            mCallBack.onAudioInfo(audioInfo.time, audioInfo.channelId);
        }
    }

    /**
     * Keeps only dataSize, the total size of the next split frame, for putFrameData.
     */
    private void OnVideoFrameInfoEx(byte[] data_Buf, int iReadBeforeIndex) throws IOException {
        com.sydefen.protocol.TLV_V_VideoFrameInfoEx stream_format = null;

        try {
            stream_format = com.sydefen.protocol.TLV_V_VideoFrameInfoEx.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        frameSize = stream_format.dataSize;

    }

    /**
     * Frame under construction, or null when no frame is open or the last one was dropped; 107 and
     * 108 records are ignored while it is null.
     */
    private ByteBuffer frameBuffer;
    /**
     * Set by the start record and reported with the finished frame.
     */
    private EyeFrameData.FrameType frameType;

    // Collects a frame split over several TLVs: 103/106 start an I/P frame, 107 appends, 108 appends and delivers
    private void putFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen, short type) {

        // Lengths that would read outside data_Buf are refused before the copy, and any bad part
        // also discards the frame being built.
        if (iFrameLen < 0 || iReadBeforeIndex < 0 || iFrameLen > data_Buf.length - iReadBeforeIndex) {
            Log.e(TAG, "putFrameData invalid length:" + iFrameLen);
            frameBuffer = null;
            return;
        }

        byte[] frameData = new byte[iFrameLen];
        System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0, iFrameLen);

        switch (type) {
            case 103: {
                // The first part has to fit in frameSize: with frameSize 10000 and a 4000-byte 103
                // part, a 10000-byte buffer is allocated and its position ends at 4000.
                if (frameSize < iFrameLen) {
                    Log.e(TAG, "putFrameData invalid frame size:" + frameSize);
                    frameBuffer = null;
                    break;
                }
                frameBuffer = ByteBuffer.allocate(frameSize);
                frameBuffer.put(frameData);

                frameType = EyeFrameData.FrameType.FrameI;
            }
            break;

            case 106: {
                if (frameSize < iFrameLen) {
                    Log.e(TAG, "putFrameData invalid frame size:" + frameSize);
                    frameBuffer = null;
                    break;
                }
                frameBuffer = ByteBuffer.allocate(frameSize);
                frameBuffer.put(frameData);

                frameType = EyeFrameData.FrameType.FrameP;
            }
            break;

            case 107: {
                if (frameBuffer != null) {
                    // A middle part that would pass the announced size drops the whole frame;
                    // continuing the example, a 4000-byte 107 part moves the position to 8000.
                    if (frameBuffer.remaining() < iFrameLen) {
                        Log.e(TAG, "putFrameData frame overflow:" + iFrameLen);
                        frameBuffer = null;
                        break;
                    }
                    frameBuffer.put(frameData);
                }
            }
            break;
            case 108: {
                if (frameBuffer != null) {
                    // In the example a 2000-byte 108 part brings the position to 10000 and the
                    // frame is delivered.
                    if (frameBuffer.remaining() < iFrameLen) {
                        Log.e(TAG, "putFrameData frame overflow:" + iFrameLen);
                        frameBuffer = null;
                        break;
                    }
                    frameBuffer.put(frameData);
                    // array() hands over the whole backing array, frameSize bytes long, however
                    // much was filled; frameBuffer stays set, so a further non-empty 107 or 108
                    // before the next start finds no room and clears it.
                    mCallBack.OnVideoFrameData(frameBuffer.array(), frameType);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Whole-frame records are forwarded as offsets into the caller's buffer, without copying.
     */
    private void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
        mCallBack.OnVideoPFrameData(data_Buf, iReadBeforeIndex, iFrameLen);
    }

    private void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
        mCallBack.OnVideoIFrameData(data_Buf, iReadBeforeIndex, iFrameLen);
    }

    /**
     * Wraps the decoded format into the listener-facing StreamDataFormat; on a decode failure
     * nothing is reported.
     */
    private void OnStreamFormatInfo(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_StreamDataFormat stream_format = null;

        try {
            stream_format = com.sydefen.protocol.TLV_V_StreamDataFormat.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        StreamDataFormat wrap = new StreamDataFormat(stream_format);
        mCallBack.OnStreamFormatInfo(wrap);
    }

    public void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
        mCallBack.OnAudioData(data_Buf, iReadBeforeIndex, iFrameLen);
    }

    /**
     * Only logs the outcome; a result of 1 counts as success.
     */
    public void ConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_ConfigResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_ConfigResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        short reserve = channel_res.reserve;
        if (result == 1) {
            Log.e("ConfigResponse", "success");
        } else
            Log.e("ConfigResponse", "Fail");

    }

    /**
     * Passes the buffer and value offset through without decoding.
     */
    public void TalkResponse(byte[] data_Buf, int iReadBeforeIndex) {
        mCallBack.TalkResponse(data_Buf, iReadBeforeIndex);
    }
    
    public void SearchRecordResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_SearchFileResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_SearchFileResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte result = channel_res.result;
        byte count = channel_res.count;
        short count2 = channel_res.count2;
    }

    public void GetRecordFileInfo(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_FileInfo channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_FileInfo.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte fileName[] = channel_res.fileName;
        int deviceId = channel_res.deviceId;
        int length = channel_res.length;
        int frames = channel_res.frames;

        boolean hasStart = false;
        boolean hasEnd = false;
        OWSP_DateTime startTime = null;
        OWSP_DateTime endTime = null;
        if (hasStart) {
            startTime.m_year = channel_res.Sm_year;
            startTime.m_month = channel_res.Sm_month;
            startTime.m_day = channel_res.Sm_day;
            startTime.m_hour = channel_res.Sm_hour;
            startTime.m_minute = channel_res.Sm_minute;
            startTime.m_second = channel_res.Sm_second;
            startTime.m_microsecond = channel_res.Sm_microsecond;
        }
        if (hasEnd) {
            endTime.m_year = channel_res.Em_year;
            endTime.m_month = channel_res.Em_month;
            endTime.m_day = channel_res.Em_day;
            endTime.m_hour = channel_res.Em_hour;
            endTime.m_minute = channel_res.Em_minute;
            endTime.m_second = channel_res.Em_second;
            endTime.m_microsecond = channel_res.Em_microsecond;
        }

        byte channel = channel_res.channel;
        byte reserve[] = channel_res.reserve;


    }

    /**
     * Hands the raw result byte to onRecordPlay; the success flag (result 1) is used only for the
     * log line.
     */
    public void PlayRecordResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_PlayRecordResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_PlayRecordResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte res = channel_res.result;
        byte reserve = channel_res.reserve;

        boolean isSuccess = res == 1;
        Log.e("playRecodeResponse", isSuccess + "" + "result = " + res);
        if (mCallBack != null) {
            mCallBack.onRecordPlay(res);
        }
    }

    /**
     * Logs whether the channel group switch worked and, on success, each channel position set in
     * the mask; nothing reaches the listener.
     */
    public void SwitchGroupChannelResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_SwitchChannelGroupResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_SwitchChannelGroupResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        int currentChannelMask = channel_res.currentChannelMask;
        int reserve = channel_res.reserve;

        boolean isSuccess = result == 1;
        if (isSuccess) {
            Log.e("\u901a\u9053\u7ec4\u5207\u6362", "\u6210\u529f");
            int[] channelGroup = convertBinary1(currentChannelMask);
            for (int i = 0; i < channelGroup.length; i++) {
                Log.e("Channel[]" + i, channelGroup[i] + "");
            }
        } else
            Log.e("\u901a\u9053\u7ec4\u5207\u6362", "\u5931\u8d25");
    }

    /**
     * Logs the outcome and, on success, each channel position in the mask, then reports success
     * (result 1) to the listener.
     */
    public void ChannelVideoResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_ChannelVideoResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_ChannelVideoResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        int currentChannelMask = channel_res.currentChannelMask;
        int reserve = channel_res.reserve;

        boolean isSuccess = result == 1;
        if (isSuccess) {
            Log.e("\u901a\u9053\u8ffd\u52a0", "\u6210\u529f");
            int[] channelGroup = convertBinary1(currentChannelMask);
            for (int i = 0; i < channelGroup.length; i++) {
                Log.e("Channel[]" + i, channelGroup[i] + "");
            }
        } else
            Log.e("\u901a\u9053\u8ffd\u52a0", "\u5931\u8d25");

        mCallBack.ChannelVideoResponse(isSuccess);
        Log.e("currentChannelMask", currentChannelMask + "");
    }

    public void StreamDataRespons(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_StreamDataResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_StreamDataResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        short reserve = channel_res.reserve;
    }

    /**
     * Only logs the outcome; a result of 1 counts as success.
     */
    public void StopStreamDataRespons(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_StopStreamDataResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_StopStreamDataResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        short reserve = channel_res.reserve;
        if (result == 1) {
            Log.e("stopStream", "success");
        } else
            Log.e("stopStream", "Fail");
    }

    /**
     * Only logs the outcome; a failure log includes the result value.
     */
    public void onPTZResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_PTZControlResponse channel_res = null;

        try {
            channel_res = com.sydefen.protocol.TLV_V_PTZControlResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        short reserve = channel_res.reserve;
        if (result == 1) {
            Log.e("", "PTZ success");
        } else
            Log.e("", "PTZ Fail " + result);
    }

    /**
     * Only logs the outcome; a failure log includes the result value.
     */
    public void onAudioReqResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_AudioReqResponse audioRsp = null;

        try {
            audioRsp = com.sydefen.protocol.TLV_V_AudioReqResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte result = audioRsp.result;
        byte reserve[] = audioRsp.reserve;
        if (result == 1) {
            Log.e("", "Audio Req success");
        } else
            Log.e("", "Audio Req Fail " + result);
    }

    /**
     * Picks the reply layout by record type: 402 camera colour, 404 to 412 record settings, 414
     * video encoding, 416 audio encoding, 418 network, 420 and 422 system; any other type, 424
     * included, does nothing. Every branch only prints the decoded fields to standard output, and
     * decode failures are printed and skipped.
     */
    public void configGetRsponse(byte[] data_Buf, int iReadBeforeIndex, int type) {
        com.sydefen.protocol.TLV_V_CameraColorResponse cam_res = null;
        com.sydefen.protocol.TLV_V_RecordResponse reco_res = null;
        com.sydefen.protocol.TLV_V_VideoEncodeResponse en_res = null;
        com.sydefen.protocol.TLV_V_AudioEncodeResponse en_audioRes = null;
        com.sydefen.protocol.TLV_V_NetworkResponse net_res = null;
        com.sydefen.protocol.TLV_V_SystemResponse sys_res = null;

        switch (type) {
            case 402: {
                try {
                    cam_res = com.sydefen.protocol.TLV_V_CameraColorResponse.deserialize(data_Buf, iReadBeforeIndex);
                    System.out.println("deviceId" + cam_res.deviceId + "channel" + (int) cam_res.channel +
                            "contrast" + (int) cam_res.contrast + "brightness" + (int) cam_res.brightness +
                            "hue" + (int) cam_res.hue + "saturation" + (int) cam_res.saturation +
                            "sharpness" + (int) cam_res.sharpness + "reserve" + cam_res.reserve);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 404:
            case 406:
            case 408:
            case 410:
            case 412: {
                try {
                    byte scheduleTable[][] = new byte[7][24];
                    reco_res = com.sydefen.protocol.TLV_V_RecordResponse.deserialize(data_Buf, iReadBeforeIndex);
                    System.out.println("deviceId2" + reco_res.deviceId + "" + "fps" + (int) reco_res.fps +
                            "quality" + (int) reco_res.quality + "" + "audio" + (int) reco_res.audio +
                            "schedule" + reco_res.schedule + "mode" + (int) reco_res.mode + "" +
                            "resolution" + (int) reco_res.resolution + "bitrate" + (int) reco_res.bitrate);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 414: {
                try {
                    en_res = com.sydefen.protocol.TLV_V_VideoEncodeResponse.deserialize(data_Buf, iReadBeforeIndex);
                    System.out.println("deviceId3" + en_res.deviceId + "" + "channel3" + (int) en_res.channel + "codec" +
                            en_res.codec + "bitrate3" + en_res.bitrate + "width" + (int) en_res.width +
                            "height" + (int) en_res.height + "framerate" + (int) en_res.framerate + "colorDepth" +
                            (int) en_res.colorDepth + "frameInterval" + (int) en_res.frameInterval + "videoreserve"
                            + (int) en_res.videoreserve);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            break;
            case 416: {
                try {
                    en_audioRes = com.sydefen.protocol.TLV_V_AudioEncodeResponse.deserialize(data_Buf, iReadBeforeIndex);
                    System.out.println("deviceId4" + en_audioRes.deviceId + "" + "channel4" + (int) en_audioRes.channel + "samplesPerSecond" +
                            en_audioRes.samplesPerSecond + "audiobitrate" + en_audioRes.audiobitrate + "waveFormat" + (int) en_audioRes.waveFormat +
                            "channelNumber" + (int) en_audioRes.channelNumber + "blockAlign" + (int) en_audioRes.blockAlign + "bitsPerSample" +
                            (int) en_audioRes.bitsPerSample + "frameInterval4" + (int) en_audioRes.frameInterval + "audioreserve" +
                            (int) en_audioRes.audioreserve);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 418: {
                try {
                    net_res = com.sydefen.protocol.TLV_V_NetworkResponse.deserialize(data_Buf, iReadBeforeIndex);
                    // Byte array fields are turned into text with the platform default charset.
                    System.out.println("deviceId5" + net_res.deviceId + "" + "hostIP" + new String(net_res.hostIP) + "hostName"
                            + new String(net_res.hostName) + "gateway" + new String(net_res.gateway) + "dnsServer" +
                            new String(net_res.dnsServer) + "dnsServer2" + new String(net_res.dnsServer2) + "subnetMask" +
                            new String(net_res.subnetMask) + "tcpPort" + (int) net_res.tcpPort + "udpPort" + (int) net_res.udpPort
                            + "httpPort" + (int) net_res.httpPort + "mobilePort" + (int) net_res.mobilePort + "mac" + new String(net_res.mac)
                            + "bitrate5" + (int) net_res.bitrate + "IPMode" + (int) net_res.IPMode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 420:
            case 422: {
                try {
                    sys_res = com.sydefen.protocol.TLV_V_SystemResponse.deserialize(data_Buf, iReadBeforeIndex);
                    System.out.println("deviceId6" + sys_res.deviceId + "" + "deviceName" + new String(sys_res.deviceName) + "hdOverwrite"
                            + (int) sys_res.hdOverwrite + "hdOverwrite" + (int) sys_res.hdOverwrite + "videoFormat" + (int) sys_res.videoFormat
                            + "language" + (int) sys_res.language + "dateFormat" + (int) sys_res.dateFormat + "timeFormat" + (int) sys_res.timeFormat);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                break;
            }
        }

    }

    private void onAlarmControlResponse(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_AlarmControlResponse channel_res = null;
        try {
            channel_res = com.sydefen.protocol.TLV_V_AlarmControlResponse.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short result = channel_res.result;
        short reserve = channel_res.reserve;
    }

    // Returns the 1-based positions of the set bits of the channel mask
    private static int[] convertBinary1(long l) {
        int[] allNum = null;
        int count = 1;
        // A mask of exactly 1 is answered at once because the loop below stops when the value
        // reaches 1.
        if (l == 1) {
            allNum = new int[1];
            allNum[0] = 1;
            System.out.println("0" + ":" + allNum[0]);
            return allNum;
        } else {
            StringBuffer sb = new StringBuffer();
            // Walks the bits from the lowest: each 1 bit adds its position, and when the shifted
            // value reaches 1 that last position is the highest set bit and is added too. For 5
            // (binary 101) position 1 is added, the value goes to 2 then 1, and position 3 is
            // added, giving [1, 3]; for 6 the result is [2, 3].
            while (l != 0 && l != 1) {

                if (l % 2 == 1)
                    sb.append(sb.length() == 0 ? count : "," + count);
                count++;
                l = l / 2;
                if (l == 0 || l == 1) {
                    sb.append(sb.length() == 0 ? count : "," + count);
                }
            }
            // Positions are gathered as comma-separated text and parsed back into ints in
            // ascending order.
            String[] str = sb.toString().split(",");
            if (str.length < 1) {
                return allNum;
            }
            allNum = new int[str.length];
            for (int i = 0; i < str.length; i++) {
                allNum[i] = Integer.parseInt(str[i]);
                System.out.println(i + ":" + allNum[i]);
            }
        }
        return allNum;
    }

    /**
     * Last VOD info reply; onVodCtrlRes builds a stream format from it, so a 1000 record has to
     * arrive before a 1002 record.
     */
    EyeProtocolParser.VodInfoResponseFormat wrap;
    /**
     * Wraps the decoded reply, keeps it in wrap and reports it with its duration; on a decode
     * failure wrap keeps its earlier value and nothing is reported.
     */
    public void onVodInfores(byte[] data_Buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_VODINFORES vodinfores = null;
        try {
            vodinfores = com.sydefen.protocol.TLV_V_VODINFORES.deserialize(data_Buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        wrap = new VodInfoResponseFormat(vodinfores);

        mCallBack.onVodInfoResponse(wrap, vodinfores.duration);

    }

    /**
     * Reports result and command, then republishes a stream format built from the stored VOD info,
     * so the listener gets format details after every control reply.
     */
    public void onVodCtrlRes(byte[] data_buf, int iReadBeforeIndex) {
        com.sydefen.protocol.TLV_V_VODCTRLRES vodCtrlRes = null;

        try {
            vodCtrlRes = com.sydefen.protocol.TLV_V_VODCTRLRES.deserialize(data_buf, iReadBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Values reported when decoding fails: result 0 and cmd -1.
        int result = 0;
        int cmd = -1;
        if (vodCtrlRes != null) {
            result = vodCtrlRes.result;
            cmd = vodCtrlRes.cmd;
        }

        mCallBack.onVodCtrlResponse(result, cmd);

        StreamDataFormat dataFormat = new StreamDataFormat(wrap);
        mCallBack.OnStreamFormatInfo(dataFormat);
    }

    /**
     * Reports the size from the end-of-file record; nothing is reported on a decode failure.
     */
    public void onRecordFileEnd(byte[] data_buf, int iReaderBeforeIndex) {
        com.sydefen.protocol.TLV_V_RecordEndOfFile endOfFile = null;
        try {
            endOfFile = com.sydefen.protocol.TLV_V_RecordEndOfFile.deserialize(data_buf, iReaderBeforeIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (endOfFile != null) {
            mCallBack.onRecordFileEnd(endOfFile.size);
        }
    }

    /**
     * Forwards the device id and the new video format; a decode failure is only printed.
     */
    private void onVideoModeResponse(byte[] rawBuffer, int iReadBefore) {
        try {
            _TLV_V_VideoModeResponse videoModeResponse = _TLV_V_VideoModeResponse.deserialize(rawBuffer, iReadBefore);
            if(mCallBack != null) {
                mCallBack.onChangeVideoModeRsp(videoModeResponse.deviceId, videoModeResponse.videoFormat);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener-facing copy of the stream format fields; as an inner class, each instance is tied
     * to a parser instance.
     */
    public class StreamDataFormat {
        public byte videoChannel;
        public byte audioChannel;
        public byte dataType;
        public byte reserve;

        public int codecId;
        public int videobitrate;

        public short width;
        public short height;
        public byte framerate;
        public byte colorDepth;
        public short videoreserve;

        //audio
        public int samplesPerSecond;
        public int audiobitrate;
        public short waveFormat;
        public short channelNumber;
        public short blockAlign;
        public short bitsPerSample;
        public short frameInterval;
        public short audioreserve;

        
        /**
         * Field-by-field copy; frameInterval takes the record's audio frame interval.
         */
        public StreamDataFormat(com.sydefen.protocol.TLV_V_StreamDataFormat wrap) {
            
            
            this.videoChannel = wrap.videoChannel;
            this.audioChannel = wrap.audioChannel;
            this.dataType = wrap.dataType;
            this.reserve = wrap.reserve;

            this.codecId = wrap.codecId;
            this.videobitrate = wrap.videobitrate;

            this.width = wrap.width;
            this.height = wrap.height;

            this.framerate = wrap.framerate;
            this.colorDepth = wrap.colorDepth;
            this.videoreserve = wrap.videoreserve;

            this.samplesPerSecond = wrap.samplesPerSecond;
            this.audiobitrate = wrap.audiobitrate;
            this.waveFormat = wrap.waveFormat;
            this.channelNumber = wrap.channelNumber;
            this.blockAlign = wrap.blockAlign;
            this.bitsPerSample = wrap.bitsPerSample;
            this.frameInterval = wrap.audioframeInterval;
            this.audioreserve = wrap.audioreserve;
            
            
        }

        /**
         * Built from a VOD info reply: videoChannel, audioChannel and reserve are not set and stay
         * 0, and vframeInterval is not carried over.
         */
        public StreamDataFormat(VodInfoResponseFormat wrap) {

            this.dataType = wrap.datatype;

            this.codecId = wrap.codecId;
            this.videobitrate = wrap.videobitrate;

            this.width = wrap.width;
            this.height = wrap.height;

            this.framerate = wrap.framerate;
            this.colorDepth = wrap.colorDepth;
            this.videoreserve = wrap.videoreserve;

            this.samplesPerSecond = wrap.samplesPerSecond;
            this.audiobitrate = wrap.audiobitrate;
            this.waveFormat = wrap.waveFormat;
            this.channelNumber = wrap.channelNumber;
            this.blockAlign = wrap.blockAlign;
            this.bitsPerSample = wrap.bitsPerSample;
            this.frameInterval = wrap.frameInterval;
            this.audioreserve = wrap.audioreserve;
        }

    }

    /**
     * Copy of a decoded VOD info reply that the parser keeps for later control replies.
     */
    public class VodInfoResponseFormat {
	    public byte result;
	    public byte datatype;
	    /**
	     * The 6-byte default array is replaced by the decoded record's array in the constructor,
	     * so both then refer to one array.
	     */
	    public byte[] reserve8 = new byte[6];
	    public int duration;
	    public int reserve32;
	    public int codecId;
	    public int videobitrate;
	    public short width;
	    public short height;

	    public byte framerate;
	    public byte colorDepth;
	    public byte vframeInterval;
	    public short videoreserve;

	    //audio
	    public int samplesPerSecond;
	    public int audiobitrate;
	    public short waveFormat;
	    public short channelNumber;
	    public short blockAlign;
	    public short bitsPerSample;
	    public short frameInterval;
	    public short audioreserve;
	    public int reserve16;


        public VodInfoResponseFormat(com.sydefen.protocol.TLV_V_VODINFORES wrap) {
            this.result = wrap.result;
            this.datatype = wrap.datatype;
            this.reserve8 = wrap.reserve8;
            this.duration = wrap.duration;
            this.reserve32 = wrap.reserve32;
            this.codecId = wrap.codecId;
            this.videobitrate = wrap.videobitrate;

            this.width = wrap.width;
            this.height = wrap.height;

            this.framerate = wrap.framerate;
            this.colorDepth = wrap.colorDepth;
            // The video frame interval goes to vframeInterval; frameInterval below holds the audio
            // one.
            this.vframeInterval = wrap.videoframeInterval;

            this.videoreserve = wrap.videoreserve;

            this.samplesPerSecond = wrap.samplesPerSecond;
            this.audiobitrate = wrap.audiobitrate;
            this.waveFormat = wrap.waveFormat;
            this.channelNumber = wrap.channelNumber;
            this.blockAlign = wrap.blockAlign;
            this.bitsPerSample = wrap.bitsPerSample;
            this.frameInterval = wrap.audioframeInterval;
            this.audioreserve = wrap.audioreserve;
            this.reserve16 = wrap.reserve16;
        }
    }

    /**
     * Appends raw bytes to a fixed file, creating it first when absent; each call opens and closes
     * its own stream, and failures are only printed.
     */
    private void debugFrameIntoFile(byte[] data){
        String filePath = "/storage/sdcard0/h264test151x1219.stream";
        File file = new File(filePath);
        filePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + "h264test151x1211.stream";
        boolean exists = file.exists();
        if(!exists){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(data);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the text and a newline to a fixed file in the platform default charset, creating the
     * file first when absent; failures are only printed.
     */
    private void debugFrameIntoFile(String text){
        String filePath = "/testTimestampFrameIndex.txt";
        File file = new File(filePath);
        boolean exists = file.exists();
        if(!exists){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(text + "\n");
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
