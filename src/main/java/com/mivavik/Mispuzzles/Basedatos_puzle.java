/*
 * Creates and manages a SQLite database holding two tables with the same puzzle columns, where
 * Completado adds a completado text column; any version change drops both tables and rebuilds them
 * through onCreate.
 */
package com.mivavik.Mispuzzles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Basedatos_puzle extends SQLiteOpenHelper{



    // The name argument is ignored; the database file is always "Fotopuzle.db".
    public Basedatos_puzle(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, "Fotopuzle.db", factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table Fotos(id integer primary key autoincrement,foto text,columnas int,array text,modo text,movimientos int)");

        db.execSQL("create table Completado(id integer primary key autoincrement,foto text,columnas int,array text,modo text,movimientos int,completado text)");



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("drop table if exists Fotos");

        db.execSQL("drop table if exists Completado");

        // Because both tables were dropped first, rebuilding here leaves them empty, so every
        // stored row is lost on upgrade.
        onCreate(db);
    }
}
