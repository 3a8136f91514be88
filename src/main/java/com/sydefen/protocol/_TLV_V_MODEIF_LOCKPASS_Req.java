/*
 * Builds the 66-byte lock-password change request by writing the old password, the new password
 * and the 2 reserve bytes as raw bytes, 32 + 32 + 2 = 66; no byte-order conversion is involved.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_MODEIF_LOCKPASS_Req
{  
	public byte[] old_lockPwd = new byte[32]; //ASCII
	public byte[] new_lockPwd = new byte[32]; //ASCII
    public byte[] reverse = new byte[2];

    public static int GetStructSize(){
        
        int structsize=66;
        return structsize; 
    }
    
    public byte[] serialize() throws IOException{		
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
        DataOutputStream dos =new DataOutputStream(baos);       
                       
        // Each password array must hold at least 32 bytes or write throws
        // IndexOutOfBoundsException; a longer array is cut to its first 32 bytes.
        dos.write(old_lockPwd, 0, 32);  
        dos.write(new_lockPwd, 0, 32);  
        dos.write(reverse, 0, 2);
        
        baos.close();
        dos.close();        
        return baos.toByteArray();    
    }
}
