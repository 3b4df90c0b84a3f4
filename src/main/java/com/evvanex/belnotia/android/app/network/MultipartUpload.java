/*
 * Uploads one local file to an OSS bucket in parts. stsCheck must run first, because it starts the
 * multipart upload and stores the upload id that startUpload and cancelUpload send with each
 * request. startUpload reads the file in order, sends each part with a number counting from 1,
 * keeps the returned ETags and completes the upload with that list, while cancelUpload aborts the
 * upload by id. Failures are logged and reported as an empty id or false.
 */
package com.evvanex.belnotia.android.app.network;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import zenvetra.library.common.base.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartUpload
{

    /**
     * Upper bound on the number of parts, which the size recalculation in startUpload keeps to.
     */
    private static final int s_maxPart = 1000;

    private OSS _oss;
    /**
     * Default part size. startUpload raises it for large files, and the new size stays for later
     * calls on the same object.
     */
    private long _partSize = 128 * 1024;   // 128KB
    private List<PartETag> _partETags;
    private String _bucketName;
    private String _uploadFilePath;
    private String _fileServerName;
    private String _uploadId;

    public MultipartUpload(OSS client, String bucketName, String fileServerName, String uploadFilePath ) {
        _oss = client;
        _bucketName = bucketName;
        _fileServerName = fileServerName;
        _uploadFilePath = uploadFilePath;
    }

    /*************************************************************
     * 方法说明: 初始化分片上传，返回uploadId（失败返回空串）
     *************************************************************/
    public String stsCheck()
    {
        // Failure leaves _uploadId unchanged and returns "".
        String uploadId = "";
        try
        {
            // 创建InitiateMultipartUploadRequest对象。
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(_bucketName, _fileServerName);

            // 初始化分片
            InitiateMultipartUploadResult initResult = _oss.initMultipartUpload(init);
            // 返回uploadId，它是分片上传事件的唯一标识，您可以根据这个ID来发起相关的操作，如取消分片上传、查询分片上传等。
            _uploadId = initResult.getUploadId();
            uploadId = _uploadId;
        }
        catch (Exception e)
        {
            Logger.errorMsg(e.getMessage());
        }
        return uploadId;
    }

    public boolean startUpload()
    {
        boolean blRet = false;
        InputStream input = null;

        try
        {
            File sampleFile = new File(_uploadFilePath);
            input = new FileInputStream(sampleFile);
            long fileLength = sampleFile.length();

            // 如果(max_part_size*1000)小于文件，则需要重新计算分块大小并更新
            if ((_partSize * s_maxPart) <= fileLength)
            {
                // Dividing by 999 rather than 1000 leaves room for a remainder part. A
                // 200,000,000-byte file gets 200,200-byte parts, 999 full ones plus a 200-byte
                // last one, 1000 in all.
                _partSize = fileLength / (s_maxPart-1);
            }

            // 开始上传分块
            long offset = 0;
            int index = 1;
            _partETags = new ArrayList<>();

            while (offset < fileLength)
            {
                // The last part takes whatever bytes are left, so it can be shorter than the
                // others.
                int partSize = (int) Math.min(_partSize, fileLength - offset);
                byte[] content = IOUtils.readStreamAsBytesArray(input, partSize);

                UploadPartRequest uploadPartRequst = new UploadPartRequest(_bucketName, _fileServerName, _uploadId, index);
                uploadPartRequst.setPartContent(content);
                UploadPartResult uploadPartResult = _oss.uploadPart(uploadPartRequst);
                // ETags are kept in upload order with their part numbers, which the completion
                // request needs.
                _partETags.add(new PartETag(index, uploadPartResult.getETag()));

                offset += partSize;
                index++;
            }
            // 完成分片上传
            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(_bucketName, _fileServerName, _uploadId, _partETags);
            CompleteMultipartUploadResult completeMultipartUploadResult = _oss.completeMultipartUpload(complete);
            Logger.showDebugMsg("multipartUpload", "multipart upload success! Location: " + completeMultipartUploadResult.getLocation());

            blRet = true;
        }
        catch (Exception e)
        {
            Logger.errorMsg(e.getMessage());
        }
        finally
        {
            // The stream is closed whether or not the upload succeeded.
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                    Logger.errorMsg(e.getMessage());
                }
            }
        }
        return blRet;
    }

    public void cancelUpload()
    {
        try
        {
            // Uses the id stored by stsCheck, so stsCheck must have succeeded for there to be an
            // upload to abort.
            AbortMultipartUploadRequest abort = new AbortMultipartUploadRequest(_bucketName, _fileServerName, _uploadId);
            _oss.abortMultipartUpload(abort);
        }
        catch (Exception e)
        {
            Logger.errorMsg(e.getMessage());
        }
    }
}
