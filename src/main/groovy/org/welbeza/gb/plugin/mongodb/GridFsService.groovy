/*
 * Stores, deletes and reads binary files in MongoDB GridFS through the injected GridFS bean. Both
 * save overloads wrap their source in a new GridFS input file and hand it to one private helper,
 * which sets the name and content type, saves, and returns the saved file object. Each String-id
 * overload converts the id to an ObjectId and delegates to its ObjectId overload, so lookups and
 * deletes all go through the same GridFS calls. Reads come in two forms: a whole byte array that
 * is empty when no file matches, or a live stream that is null when none matches.
 */
package org.welbeza.gb.plugin.mongodb

import com.mongodb.BasicDBObject
import com.mongodb.gridfs.GridFS
import com.mongodb.gridfs.GridFSDBFile
import com.mongodb.gridfs.GridFSInputFile

import org.bson.types.ObjectId
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 *
 * 文件服务
 *
 */
@Service
class GridFsService {

    /**
     * Filled from the gridFS bean that MongodbBean defines, so every call here works on the single
     * database chosen when that bean is built.
     */
    @Autowired
    GridFS gridFS

    /**
     *
     * 通过文件输入流保存文件
     *
     * @param fileName          带扩展名的文件名称
     * @param fileInputstream   文件输入流
     * @param contentType       内容类型
     * @param fileDescription   文件描述信息
     *
     * @return  文件对象(GridFSInputFile)
     */
    GridFSInputFile saveFile(String fileName,InputStream fileInputstream,String contentType,String fileDescription){

        // 创建文件
        GridFSInputFile gridFSInputFile = gridFS.createFile(fileInputstream)

        // The stream is only wrapped at this point; its bytes are read when the helper calls
        // save().
        return operatorSaveFile(gridFSInputFile, fileName, contentType, fileDescription)

    }

    /**
     *
     * 通过文件数据保存文件
     *
     * @param fileName          带扩展名的文件名称
     * @param fileData          文件数据
     * @param contentType       内容类型
     * @param fileDescription   文件描述信息
     *
     * @return  文件对象(GridFSInputFile)
     */
    GridFSInputFile saveFile(String fileName,byte[] fileData,String contentType,String fileDescription){

        // 创建文件
        GridFSInputFile gridFSInputFile = gridFS.createFile(fileData)

        return operatorSaveFile(gridFSInputFile, fileName, contentType, fileDescription)

    }

    /**
     *
     * 操作保存文件
     *
     * @param gridFSInputFile      文件对象
     * @param fileName             带扩展名的文件名称
     * @param contentType 内        内容类型
     * @param fileDescription   文件描述信息
     *
     * @return  文件对象(GridFSInputFile)
     *
     */
    private GridFSInputFile operatorSaveFile(GridFSInputFile gridFSInputFile, String fileName, String contentType, String fileDescription){

        // 设置文件名
        gridFSInputFile.filename = fileName

        // 设置内容类型
        gridFSInputFile.contentType = contentType

        // 设置文件描述
        gridFSInputFile.metaData = new BasicDBObject('description', fileDescription)


        // 保存文件信息
        gridFSInputFile.save()

        // The returned object carries the file's id, which is the value the delete and read
        // methods here take.
        return gridFSInputFile

    }

    /**
     *
     * 根据文件id删除文件信息
     *
     * @param gridFSInputFileId 文件id
     */
    void deleteFile(String gridFSInputFileId){

        // new ObjectId(String) throws IllegalArgumentException for text that is not a valid hex
        // object id, before GridFS is called.
        deleteFile(new ObjectId(gridFSInputFileId))

    }

    /**
     *
     * 根据文件id删除文件信息
     *
     * @param objectId 文件id
     */
    void deleteFile(ObjectId objectId){

        gridFS.remove(objectId)

    }


    /**
     *
     * 根据文件id获取文件数据
     *
     * @param gridFSInputFileId 文件id
     *
     * @return 文件数据
     */
    byte[] getFileData(String gridFSInputFileId) {
        getFileData(new ObjectId(gridFSInputFileId))
    }

    /**
     *
     * 根据文件id获取文件数据
     *
     * @param gridFSInputFileId 文件索引id
     *
     * @return 文件数据
     */
    byte[] getFileData(ObjectId gridFSInputFileId) {

        // The buffer is created before the lookup, so a missing id yields an empty array rather
        // than null.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()
        GridFSDBFile gridFSDBFile = gridFS.find(gridFSInputFileId)
        if (gridFSDBFile) {
            // writeTo copies the whole file into memory, so the heap cost grows with the file's
            // size.
            gridFSDBFile.writeTo(byteArrayOutputStream)
        }

        byteArrayOutputStream.toByteArray()

    }

    /**
     *
     * 根据文件id获取文件输入流
     *
     * @param gridFSInputFileId 文件id
     *
     * @return    <p>文件输入流</p>
     *            <p>无则返回null</p>
     */
    InputStream getFileStream(String gridFSInputFileId){

        getFileStream(new ObjectId(gridFSInputFileId))

    }

    /**
     *
     * 根据文件id获取文件输入流
     *
     * @param gridFSInputFileId 文件索引id
     *
     * @return    <p>文件输入流</p>
     *            <p>无则返回null</p>
     */
    InputStream getFileStream(ObjectId gridFSInputFileId){

        // 根据文件索引id获取文件对象
        GridFSDBFile gridFSDBFile = gridFS.find(gridFSInputFileId)

        if(gridFSDBFile) {

            // The stream reads its content from the database as it is consumed, and the caller is
            // responsible for closing it.
            return gridFSDBFile.inputStream

        }

        return null

    }

}
