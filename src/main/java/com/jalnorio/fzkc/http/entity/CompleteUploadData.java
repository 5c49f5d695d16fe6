/*
 * Carries the response of an instant upload (秒传) request as a serializable bean: the cloud file
 * id, a meta id, a video path, the file's absolute path, a qq file id and a flag telling whether
 * the instant upload succeeded. Each field is read and written only through its own getter and
 * setter, and the class holds no other logic, so callers fill it field by field and read it back
 * the same way.
 */
package com.jalnorio.fzkc.http.entity;

import java.io.Serializable;

/**
 * 秒传的reponse bean
 */
public class CompleteUploadData implements Serializable
{
    /**
     * Fixed serialization version; changing it makes instances serialized with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 云盘文件id
     */
    private String fileId;
    
    private String metaId;
    
    private String videoPath;
    
    private String path; // 文件的绝对路径
    
    /**
     * qq id
     */
    private String qqfileId;
    
    /**
     * 是否秒传成功
     */
    private boolean presecupload;
    
    public String getQqfileId()
    {
        return qqfileId;
    }
    
    public void setQqfileId(String qqfileId)
    {
        this.qqfileId = qqfileId;
    }
    
    /**
     * 获取云盘文件id
     * 
     * @return 云盘文件id
     */
    public String getFileId()
    {
        return fileId;
    }
    
    /**
     * 设置云盘文件id
     * 
     * @param fileId
     *            云盘文件id
     */
    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }
    
    /**
     * 获取是否秒传成功
     * 
     * @return 是否秒传成功
     */
    public boolean isPresecupload()
    {
        // False until setPresecupload(true) is called, because a boolean field starts as false.
        return presecupload;
    }
    
    /**
     * 设置是否秒传成功
     * 
     * @param presecupload
     *            是否秒传成功
     */
    public void setPresecupload(boolean presecupload)
    {
        this.presecupload = presecupload;
    }
    
    public String getMetaId()
    {
        return metaId;
    }
    
    public void setMetaId(String metaId)
    {
        this.metaId = metaId;
    }
    
    public String getVideoPath()
    {
        return videoPath;
    }
    
    public void setVideoPath(String videoPath)
    {
        this.videoPath = videoPath;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
}
