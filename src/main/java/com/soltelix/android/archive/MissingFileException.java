package com.soltelix.android.archive;

/**
 * Отсутствие файла
 * 
 */
public class MissingFileException extends Exception {
}
