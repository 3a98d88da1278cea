/*
 * Declares the Room database type whose one abstract accessor supplies the favorites DAO.
 */
package com.tormevel.app.favorite;

import androidx.room.RoomDatabase;

import dao.FavoriteDao;

public abstract class FavoriteDatabase extends RoomDatabase {

  public abstract FavoriteDao favoriteDao();

}
