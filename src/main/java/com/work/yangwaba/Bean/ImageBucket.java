/*
 * Groups picked images under one bucket name with its image count.
 */
package com.work.yangwaba.Bean;

import java.util.List;

/**
 * 选择图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
