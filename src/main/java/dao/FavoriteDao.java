package dao;

import java.util.List;

import entity.FavoriteTemplate;

/**
 * Reads and writes the favoritelist table.
 */
public interface FavoriteDao {

    List<FavoriteTemplate> getAll();

    /**
     * 1 when a template with this id is stored, else 0.
     */
    int isFavorite(int id);

    void insert(FavoriteTemplate favoriteTemplate);

    void delete(FavoriteTemplate favoriteTemplate);
}
