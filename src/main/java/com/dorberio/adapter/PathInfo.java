/*
 * Tracks a position in a three-level media tree, root, then device folder, then channel, and lists
 * image or video files there through FileManager. A null deviceName means root and a channel below
 * zero means no channel is chosen; clickInto and clickOuto move down and up. FILE_DEEP, fixed at
 * 1, picks whether a level lists files or subfolders. For videos, isNoRecordingFile passes the
 * list through Mp4Manager.getFileWithoutRecording.
 */
package com.dorberio.adapter;

import common.file.FileManager;
import common.mp4.Mp4Manager;

import java.io.File;

/**
 * 文件访问路径信息
 *
 */
public class PathInfo {
	String deviceName;
	int channel;
	private static int FILE_DEEP =1; //0 媒体库文件 , 1 -目录文件
	
	public enum PathInfoStyle{
		image,video
	}
	public PathInfo(String deviceName,int channel){
		this.deviceName = deviceName;
		this.channel = channel;
	}
	
	/**
	 * 返回上一级
	 */
	public void clickOuto(){
		
		// Going up from a channel keeps the device; from a device or from root both reset, so root
		// stays root.
		if(channel >= 0){
			channel =-1;
		}else {
			if(deviceName != null){
				deviceName = null;
				channel = -1;
			}else{
				deviceName = null;
				channel = -1;
			}
		}
	}
	//是否在根目录下
	public boolean isRootPath(){
		if(deviceName == null && channel <0)return true;
		return false;
	}
	
	public void clickInto(String fileName){
		if(deviceName == null){
			deviceName = fileName;
			channel =-1;
		}else{
			// At device level the name is parsed as the channel number, so a non-numeric name
			// throws NumberFormatException; at channel level it replaces the channel.
			channel = Integer.parseInt(fileName);
		}
	}
	
	//是否是子文件 而不是文件夹目录
	public boolean isSubfileNotDirector(){
		// With FILE_DEEP 1, root returns false and the device and channel levels return true.
		if(deviceName == null){
			if(FILE_DEEP != 0){
				return false;
			}
		}else{
			if(channel <0){
				if(FILE_DEEP != 1){
					return false;
				}
			}
		}
		return true;
	}
	public File[] getFiles(PathInfoStyle style,boolean isNoRecordingFile   ){
		File[] files = null;
		switch (style) {
		case image:{
			if(deviceName == null){//根目录
				if(FILE_DEEP == 0){
					files = FileManager.getPictures();
				}else {
					files = FileManager.getPictureDirctorFile();
				}
			}else {//设备目录
				if(channel <0){//设备目录
					// At device level FILE_DEEP 1 lists files and 0 lists folders, the opposite of
					// root.
					if(FILE_DEEP ==1){
						files = FileManager.getPictures(deviceName);
					}else{
						files = FileManager.getPictureDirctorFile(deviceName);
					}
					
				}else {//在通道
					files = FileManager.getPictures(deviceName, channel);
				}
			} 
			break;
		}
		// Last case, so it needs no break to end the switch.
		case video:{
			if(deviceName == null){//根目录
				if(FILE_DEEP==0){
					files = FileManager.getVideos();
					if(isNoRecordingFile) {
						files = Mp4Manager.getFileWithoutRecording(files);
					}
				}else {
					files = FileManager.getVideoDirctorFile();
				}
			}else {//设备目录
				if(channel<0){//设备目录
					if(FILE_DEEP ==1){
						files = FileManager.getVideos(deviceName);
						if(isNoRecordingFile) {
							files = Mp4Manager.getFileWithoutRecording(files);
						}
					}else{
						files = FileManager.getVideoDirctorFile(deviceName);
					}
					
				}else {//在通道
					files = FileManager.getVideos(deviceName, channel);
					if(isNoRecordingFile) {
						files = Mp4Manager.getFileWithoutRecording(files);
					}
				}
			} 
			
		}
		}
		return files;
	}
}
