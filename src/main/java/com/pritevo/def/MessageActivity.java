/*
 * Alarm prompt that loops an alarm sound while working through a static queue of AlarmMessage
 * items. onCreate appends the message from its intent, and addMessage lets other code append more
 * while the prompt is up. Each button press removes the head of the queue. The view button opens
 * MainActivity for the removed message. Both buttons then show the next queued text or, once the
 * queue is empty, release the player and finish. showMessage and mInstance expose whether an
 * instance is alive, and which one.
 */
package com.pritevo.def;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.AlarmMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class MessageActivity extends Activity{
	
	private final String TAG = "MessageActivity";
	
	public static boolean showMessage = false;	
	
	private static MessageActivity mInstance = null;
	
	/**
	 * Static, so messages outlive any one instance and can be added through addMessage before or
	 * during display; they are kept in arrival order.
	 */
	private static LinkedList<AlarmMessage> alarList = new LinkedList<AlarmMessage>(); 
	
	MediaPlayer alarmAudio ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.message);
        showMessage = true;   
        alarmAudio = MediaPlayer.create(this, R.raw.alarm);
        alarmAudio.setLooping(true);
        alarmAudio.start();

        Intent intent = getIntent();
        
        //接收Bundle
        AlarmMessage alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
        // The intent must carry a Serializable "alarmMessage"; without it, alarminfo() below
        // throws a NullPointerException.
        alarList.add(alarmMessage);   
        
        String alarmInfo = alarmMessage.alarminfo(); 
        
    	final TextView JBInfoText = (TextView) findViewById(R.id.JBInfo2);
    	JBInfoText.setText(alarmInfo);
        
        Button seeJBButton = (Button) findViewById(R.id.seeJB);
        seeJBButton.setOnClickListener(new Button.OnClickListener(){     
            public void onClick(View v)  {   
            	AlarmMessage alarmMessage;
            	
            	try{
            		// On an empty queue removeFirst throws NoSuchElementException, so the press is
            		// ignored.
            		alarmMessage = alarList.removeFirst();
            	}catch(Exception e){
            		return;
            	}
            	        
                AlarmListener.ViewAlarm();        
            	Intent intent = new Intent(MessageActivity.this,MainActivity.class);   
                intent.putExtra("comefrom", "alarm");
            	intent.putExtra("recordName", alarmMessage.recordName());
            	intent.putExtra("channel", alarmMessage.channelId());
            	
            	startActivity(intent);
            	if(alarList ==null || alarList.size()==0){	            	
		            // The player is nulled after release so onDestroy does not release it a second
		            // time.
		            alarmAudio.release();
		            alarmAudio = null;		                
            		finish();           
            	}
            	else{
            		// Otherwise the label moves on to the next queued message.
            		JBInfoText.setText(alarList.getFirst().alarminfo());
            	}		            	
            }
        });
            
        Button caneJBButton = (Button) findViewById(R.id.caneJB);   
        caneJBButton.setOnClickListener(new Button.OnClickListener(){     
            public void onClick(View v){
            	try{
            		alarList.removeFirst();
            	}
            	catch(Exception e){
            		
            	}
            	 
            	if(alarList ==null || alarList.size()==0){
		            alarmAudio.release();
		            alarmAudio = null;
            		finish();
            		            		
            	}
	            	
            	else{
            		
            		JBInfoText.setText(alarList.getFirst().alarminfo());
            	}
            } 	
        });  
        

    }

       
    public static MessageActivity getInstance(){
		if (mInstance!=null){
			return mInstance;
		}
		else{
			return null;
		}
		
				
	}
    
    public static void addMessage(AlarmMessage alarmMessage){
    	if(alarmMessage!=null ){
    		if(alarList==null){
    			alarList = new LinkedList<AlarmMessage>();
    		}
    			
    		alarList.add(alarmMessage);  
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
    	// Back is consumed, so the prompt can only be closed with one of its two buttons.
    	switch (keyCode) {// 返回键    
    	case KeyEvent.KEYCODE_BACK:           
    		return true; 
    	}   	
    	
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(alarmAudio != null){
            alarmAudio.release();
            alarmAudio = null;
		}
		
		showMessage = false;
		// Clears the static reference only if it still points here. A newer instance created
		// before this one was destroyed therefore stays registered.
		if (mInstance == this) {
			mInstance = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	

}
