package com.cyreria.drinkreason.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Класс хелпера, который предоставляет доступ к методам базы данных и
 * реализует некоторые вспомогательные функции
 * 
 */
public class UserDataBase extends SQLiteOpenHelper
{

    /**
     * Тег для SYSTEM OUT
     */
    public static String USER_DATABASE_LOG = "USER_DATABASE";

    /**
     * Эти переменные SQLite БД необходимы, чтобы можно было из других классов получать к ней доступ
     */
    public SQLiteDatabase userDataBase = null;
    
    /**
     * Конструктор класса. Созаст экзепляр класса, указав базу для работы с ней.
     * 
     * @param fileName Имя файла БД
     */
    public UserDataBase(String fileName)
    {
        // The schema is built only by createDataBase, never by the helper, so onCreate and
        // onUpgrade stay empty.
        super(ApplicationContext.getInstance().getApplicationContext(), fileName, null, 1);
    }

    /**
     * Метод программно создает базу данных и заполняет таблицу дат.
     */
    private static void createDataBase(String fileName)
    {
    	// Открываем БДшку, возможно она новая
    	SQLiteDatabase dataBase = SQLiteDatabase.openOrCreateDatabase(AssetsDataBase.getDbPath(fileName), null);
    	Log.w(USER_DATABASE_LOG, "СОЗДАНИЕ БАЗЫ");
        
    	// Запросами создаем нужные нам таблицы
        dataBase.execSQL("CREATE TABLE Dates (dateID INTEGER PRIMARY KEY AUTOINCREMENT, " +
        		"day INTEGER NOT NULL, " +
        		"mounth INTEGER NOT NULL)");
        dataBase.execSQL("CREATE TABLE Reasons (reasonID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "text TEXT NOT NULL)"); 
        // ON DELETE CASCADE acts only on connections where SQLite foreign keys are enabled.
        dataBase.execSQL("CREATE TABLE DateForReason (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "dateID INTEGER NOT NULL REFERENCES Dates(dateID) ON DELETE CASCADE, " + 
        		"reasonID INTEGER NOT NULL REFERENCES Reasons(reasonID) ON DELETE CASCADE)"); 
        
        //Заполним таблицу: 12 месяцев по 31 дню
        
        for (int i = 1; i < 13; i++){
        	// 12 × 31 = 372 rows, including dates such as 31 February. In a fresh table dateID
        	// follows insertion order: (month − 1) × 31 + day, so 3 February is 34.
        	for (int j = 1; j < 32; j++){
        		dataBase.execSQL("INSERT INTO Dates(day, mounth) VALUES (" + j + ", " + i + ")");
        	}
        }
        dataBase.close();
    }
    
    /**
     * Метод проверяет наличие локальной БД и предназначен для
     * однократного создания БД в программной части
     */
    public static void initialize(String fileName)
    {
    	//Если база не создана, то создаем ее.
    	if(!isInitialized(fileName))
        {
            Log.w(USER_DATABASE_LOG,"БАЗА НЕ СУЩЕСТВУЕТ");
            createDataBase(fileName);
        }else
        {
            Log.w(USER_DATABASE_LOG,"БАЗА УЖЕ СОЗДАНА");
        } 
    }

    /**
     * Метод проверяет, создана ли база данных в программной архитектуре
     * 
     * @param fileName Имя файла БД
     */
    private static boolean isInitialized(String fileName)
    {

        SQLiteDatabase tempoararyFile = null;
        
        //переменная, для проверки существования БДшки
        boolean isInit = true;
        // Only whether the file opens is checked. Neither the version nor the tables are
        // inspected.
        try
        {
            //Открываем базу в режиме READONLY на случай, если базы не существует
            //тогда вылетит исключение, и выйдем в блок catch, в котором
            //запишем false переменной для проверки.
            tempoararyFile = SQLiteDatabase.openDatabase(AssetsDataBase.getDbPath(fileName), null,SQLiteDatabase.OPEN_READONLY);
        }

        catch (SQLiteException exception)
        {
            //Если файл не открылся - проверка false
            Log.w(USER_DATABASE_LOG, exception.getMessage());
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
     * Метод для закрытия базы данных
     */
    public void closeDataBase()
    {
        if (userDataBase != null)
        {
            userDataBase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        //Он нам не нужен
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        //Он нам не нужен
    }

    /**
     * Метод открывает базу данных для чтения
     */
    public void openDataBase()
    {
        userDataBase = getReadableDatabase();
    }
}
