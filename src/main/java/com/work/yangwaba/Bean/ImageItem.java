/*
 * Describes one selectable image by id, thumbnail and full path, plus a selected flag.
 */
package com.work.yangwaba.Bean;

import java.io.Serializable;

/**
 * 选择图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
