package com.cyreria.drinkreason.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyreria.drinkreason.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Класс-обертка для того, чтобы работать с базой данной как с обычной SQL Lite базой
 * 
 */
public class AssetsDataBase extends SQLiteOpenHelper
{

    /**
     * Версия БД. Значение считывается из строковой переменной database_version в strings.xml
     */
    private static final int    DB_VERSION = Integer.parseInt(ApplicationContext.getInstance().getString(R.string.database_version));
    
    /**
     * Путь для размещения базы в программной части: та же папка приложения, что открывает
     * SQLiteOpenHelper, берется у запущенного приложения при каждом обращении
     */
    static String getDbPath(String fileName)
    {
        return ApplicationContext.getInstance().getDatabasePath(fileName).getPath();
    }

    /**
     * Путь для размещения базы в assets
     */
    private static final String DB_ASSETS_PATH = "database/";

    /**
     * Тег для SYSTEM OUT
     */
    public static String DATABASE_LOG = "ASSETS_DATABASE";
    
    /**
     * Буфер для копирования БД
     */
    private static final int DB_FILES_COPY_BUFFER_SIZE = 8192;

    /**
     * Эти переменные SQLite БД необходимы, чтобы можно было из других классов получать к ней доступ
     */
    public SQLiteDatabase assetsDataBase = null;

    /**
     * Конструктор класса. Созаст экзепляр класса, указав базу для работы с ней.
     * 
     * @param fileName Имя файла БД
     */
    public AssetsDataBase(String fileName)
    {
        // onCreate and onUpgrade only log, so the helper never builds or migrates a schema. All
        // contents come from the copied asset.
        super(ApplicationContext.getInstance().getApplicationContext(), fileName, null, DB_VERSION);
    }

    /**
     * Метод копирует локальную БД из assets в програмную часть.
     */
    private static void copyFromAssets(String fileName)
    {
        Context context = ApplicationContext.getInstance().getApplicationContext();

        // Для чтения помещаем в InputStream открываем БД, указав ее паку размещения в assets
        InputStream inputStream = null;
        try
        {
            // The asset is read from "database/" + fileName. If it is missing, the method logs and
            // returns without writing a file.
            inputStream = new BufferedInputStream(context.getAssets().open(DB_ASSETS_PATH + fileName),DB_FILES_COPY_BUFFER_SIZE);
        }
        catch (IOException e)
        {
        	/*
        	 *  Если поймали исключение, значит в папке assets нет БД и
        	 *  копирование не возможно. Указыаем об этом и выходим.
        	 */
            Log.w(DATABASE_LOG, "НЕ УДАЛОСЬ СКОПИРОВАТЬ! ОШИБКА: " + e.getMessage());
            return;
        }

        /*
         *  Чтобы скопировать в папку программной части, получаем путь и проверяем, существует ли
         *  папка. Если нет, создадим новую и откроем в ней файл с именем БД.
         */

        // Создадим папку для размещения БД через получение пути
        File file = new File(getDbPath(fileName)).getParentFile();
        // mkdir creates only the last folder, so the package folder above it must already exist.
        if (!file.exists())
        {
            file.mkdir();
        }

        // Теперь создаем местоположение и оболочку
        OutputStream outputStream = null;
        try
        {
            // FileOutputStream truncates an existing file, so an outdated copy is fully replaced.
            outputStream = new BufferedOutputStream(new FileOutputStream(getDbPath(fileName)),DB_FILES_COPY_BUFFER_SIZE);
            // В цикле считываем массив байтов и передаем его на запись.
            byte[] buffer = new byte[DB_FILES_COPY_BUFFER_SIZE];
            int read;
            // read returns -1 at end of stream and never returns 0 for a non-empty buffer, so this
            // stops only at the end.
            while ((read = inputStream.read(buffer)) > 0)
            {
                outputStream.write(buffer, 0, read);
            }

            /*
             *  Закрываем все потоки в обратную сторону и сообщаем, что все завершено.
             */
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            Log.w(DATABASE_LOG, "КОПИРОВАНИЕ ЗАВЕРШЕНО");
        }
        catch (IOException e)
        {
            // Failures are only logged, and initialize gives the caller no sign of them.
            Log.w(DATABASE_LOG, "НЕ УДАЛОСЬ СКОПИРОВАТЬ! ОШИБКА: " + e.getMessage());
        }
        finally
        {
        	if (inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        	if (outputStream != null)
			{
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    }

    /**
     * Метод проверяет наличие БД в програмной части и предназначен для
     * однократного копирования БД из assets в неё
     */
    public static void initialize(String fileName)
    {
        Log.w(DATABASE_LOG,"ИНИЦИАЛИЗАЦИЯ");

        // Если база уже создана, не копируем ее
        if(!isInitialized(fileName))
        {
            Log.w(DATABASE_LOG, "БАЗА НЕ СУЩЕСТВУЕТ");
            copyFromAssets(fileName);
        }else
        {
            Log.w(DATABASE_LOG, "БАЗА УЖЕ СОЗДАНА");
        }

    }

    /**
     * Метод проверяет, создана ли база данных нужной версии в программной части
     * 
     * @param fileName Имя файла БД
     */
    private static boolean isInitialized(String fileName)
    {
        SQLiteDatabase tempoararyFile = null;

        boolean isInit = true;
        
        try
        {
            // Открываем базу в режиме READONLY на случай, если база не создана
            // вылетит исключение, и мы сможем скопировать готовую в созданную программную папку
            tempoararyFile = SQLiteDatabase.openDatabase(getDbPath(fileName), null,SQLiteDatabase.OPEN_READONLY);
        	// getVersion reads the file's user_version. The asset must carry the same number as
        	// database_version, or it is copied again on every initialize.
        	isInit = (tempoararyFile.getVersion() == DB_VERSION);
        }
        catch (SQLiteException exception)
        {
            Log.w(DATABASE_LOG, exception.getMessage());
            // A missing file and a file that is not a database are both treated as not
            // initialized.
            isInit = false;
        }
        finally
        {
        	if (tempoararyFile != null)
        	{
        		tempoararyFile.close();
        	}		
        }
        return isInit;
    }

    /**
     *  Метод для закрытия базы данных
     */
    public void closeDataBase()
    {
        // Closes only the handle from openDataBase, not the helper itself.
        if (assetsDataBase != null)
        {
            assetsDataBase.close();
        }
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        Log.w(DATABASE_LOG,"SQLiteOpenHelper.onCreate: СОЗДАНИЕ БАЗЫ ПО УМОЛЧАНИЮ");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        Log.w(DATABASE_LOG,"SQLiteOpenHelper.onUpgrade: ОБНОВЛЕНИЕ БАЗЫ ПО УМОЛЧАНИЮ");
    }

    /**
     * Метод открывает базу данных для чтения
     */
    public void openDataBase()
    {
    	Log.w(DATABASE_LOG,"PROGRAM PATH: " + getDbPath(getDatabaseName()));
        // The helper opens fileName in the app's database folder, the same file that
        // copyFromAssets wrote.
        assetsDataBase = getReadableDatabase();
        Log.w(DATABASE_LOG,"REAL PATH: " + assetsDataBase.getPath());
    }
}
