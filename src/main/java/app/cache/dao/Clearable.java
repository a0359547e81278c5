package app.cache.dao;

/**
 * DAO для очистки таблицы.
 */
public interface Clearable {

    /**
     * Удаляет все строки из таблицы.
     */
    void clear();
}
