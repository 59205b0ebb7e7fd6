/*
 * Keeps a bitmap and two lists in static fields, so every instance reads and writes the same
 * shared values; each setter replaces the stored reference and each getter returns it.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;

public  class Clase_datos extends Activity {



    static  ArrayList lista_ordenada = new ArrayList();
    static  ArrayList lista = new ArrayList();
    /**
     * Stays null until guarda_bitmap is called, so dame_bitmap can return null.
     */
    static Bitmap bmp=null;

    public void guarda_bitmap(Bitmap bitmaps){


        bmp = bitmaps;
    }

    public void toma_lista(ArrayList listas){
        lista = listas;

    }
    public ArrayList dame_lista(){
        return(lista);
    }

    public void toma_lista_ordenada(ArrayList listaa){
        lista_ordenada = listaa;

    }
    public ArrayList dame_lista_ordenada(){
        return(lista_ordenada);
    }

    public Bitmap dame_bitmap(){


        return(bmp);
    }

}
