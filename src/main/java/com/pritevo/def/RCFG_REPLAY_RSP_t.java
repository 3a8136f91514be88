/*
 * Parses a 32-byte replay reply. It has the same 16-byte header layout as the request, then
 * channel and stream index, clip total, current clip number, a more flag, the event type, and
 * start and stop times. Multi-byte fields go through MyUtil.bytes2short and bytes2int.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class RCFG_REPLAY_RSP_t {
		
		 byte version;
		 byte msg_type;
		 byte msg_sub_type;
		 byte[] resv = new byte[11];
		 short msgLength;
		 byte chn_index = 0;
		 byte stream_index ;
		 short total_clips;
		 short curno;
		 byte moreFlag;
		 byte eventType;
		 int start_time;
		 int stop_time;
		 
		public static RCFG_REPLAY_RSP_t deserialize(byte[] data,int iReadBefore) throws IOException {
		
			RCFG_REPLAY_RSP_t rsp = new RCFG_REPLAY_RSP_t();
		
		    // Skips iReadBefore by opening the stream at that offset. readByte throws EOFException
		    // if the data runs out, while the bulk reads leave any unfilled part of their buffer
		    // unchanged.
		    ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length-iReadBefore);
		
		    DataInputStream dis = new DataInputStream(bais);
		
		    MyUtil util = new MyUtil();
		
		    byte[] buffer = new byte[4];
		
		    byte[] len = new byte[2];
		    
		    rsp.version = dis.readByte();
		    rsp.msg_type = dis.readByte();
		    rsp.msg_sub_type = dis.readByte();
		    dis.read(rsp.resv);
		    dis.read(len);
		    
		    rsp.msgLength = util.bytes2short(len);
		    
		    rsp.chn_index = dis.readByte();
		    rsp.stream_index = dis.readByte();
		    dis.read(len);
		    rsp.total_clips = util.bytes2short(len);
		    
		    dis.read(len);
		    rsp.curno = util.bytes2short(len);
		    
		    rsp.moreFlag = dis.readByte();
		    rsp.eventType = dis.readByte();
		    dis.read(buffer);
		    rsp.start_time = util.bytes2int(buffer);
		    
		    dis.read(buffer);
		    rsp.stop_time = util.bytes2int(buffer);
		    
		    bais.close();
		    dis.close();
		    
		    return  rsp;
		
		}
}
