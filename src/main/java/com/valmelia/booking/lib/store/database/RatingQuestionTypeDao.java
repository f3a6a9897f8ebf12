/*
 * Reads rating question types for the signed-in account. getQuestions filters on the current
 * account and sorts by remote id, so questions come back in remote id order.
 */
package com.valmelia.booking.lib.store.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.valmelia.booking.lib.model.RatingQuestionType;

import java.sql.SQLException;
import java.util.List;

public class RatingQuestionTypeDao extends MagentaBaseDao<RatingQuestionType, Long> {
	
	public RatingQuestionTypeDao(Class<RatingQuestionType> dataClass) throws SQLException {
		super(dataClass);
	}

	public RatingQuestionTypeDao(ConnectionSource connectionSource, Class<RatingQuestionType> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public RatingQuestionTypeDao(ConnectionSource connectionSource, DatabaseTableConfig<RatingQuestionType> tableCfg) throws SQLException {
		super(connectionSource, tableCfg);
	}

	/**
	 * Rows are returned in ascending remote id order; an account with no rows yields an empty
	 * list.
	 */
	public List<RatingQuestionType> getQuestions() throws SQLException {
		QueryBuilder<RatingQuestionType, Long> queryBuilder = queryBuilder();
		Where<RatingQuestionType, Long> where = queryBuilder.where();
		where.eq(ObjectMapping.COLUMN_ACCOUNT_ID, getCurrentAccountId());
		queryBuilder.orderBy(ObjectMapping.COLUMN_REMOTE_ID, true);
		return queryBuilder.query();
	}

}
