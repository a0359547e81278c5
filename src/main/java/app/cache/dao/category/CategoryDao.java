package app.cache.dao.category;

import app.cache.model.category.PageState;

import java.util.List;

/**
 * CategoryDaoImpl runs each write in its own transaction and clears with DELETE FROM category.
 */
public interface CategoryDao {

    /** Вставка/обновление группы по id (REPLACE). Возвращает rowId. */
    long insertCategory(PageState category);

    /** Список категорий. */
    List<PageState> getAllCategories();

    /** Полностью очищает таблицу */
    void clearCategories();
}
