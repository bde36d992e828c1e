/*
 * Adapts a live list of Course objects to a JTable: row counts and cell reads go straight to the
 * list, and cell edits are written back into the Course objects. The list is held, not copied, so
 * whoever changes its size must tell the table, because this model itself only announces
 * single-cell edits.
 */
import java.util.List;

import javax.swing.table.AbstractTableModel;

// Table model over MF's course list: one row for each Course, one column for each of its fields.
class MyTableMode extends AbstractTableModel {
    private String[] columnNames = {"Seq No", "Score"};
    // The very list that MF fills and clears in place, so the table shows it as it is now.
    private List<Course> courseList;

    public MyTableMode(List<Course> courseList) {
        this.courseList = courseList;
    }

    @Override
    public int getRowCount() {
        return courseList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    // The score column is Integer, so JTable refuses text that is not a whole number.
    @Override
    public Class<?> getColumnClass(int col) {
        // Column 0 is the sequence number, and any other index is taken as the score.
        return col == 0 ? String.class : Integer.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Course course = courseList.get(row);
        return col == 0 ? course.getcSeqNo() : course.getcScore();
    }

    // An edit in the table is written into that row's Course.
    @Override
    public void setValueAt(Object value, int row, int col) {
        Course course = courseList.get(row);
        if (col == 0) {
            course.setcSeqNo((String) value);
        } else {
            // This cast holds for edits made in the table, because the Integer column's editor
            // hands back an Integer; a direct setValueAt with another type would throw here.
            course.setcScore((Integer) value);
        }
        // Only this cell is announced, since an edit never changes the row count.
        fireTableCellUpdated(row, col);
    }
}
