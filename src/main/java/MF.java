/*
 * Runs a Swing window for editing up to three course records in a table and for getting their
 * total and average score, both locally and from an HTTP service on localhost port 8080. One
 * actionPerformed handler serves every button and menu item by comparing the event source.
 * courseList holds the table's rows. Save turns the rows into courseMap, keyed by sequence number,
 * and posts it as JSON. Load reads a JSON map into courseMap and then refills courseList. Each
 * remote call opens a new connection and stores it in url and huc.
 */
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

class MF extends JFrame implements ActionListener {
    // Micro Service URL
    private URL url;
    /**
     * Each request opens a new connection and overwrites this field.
     */
    private HttpURLConnection huc;
    // JFrame Parameter
    private int x = 60, y;
    // Course Map for Micro Service
    private Map<String, Course> courseMap;
    // Main Menu
    private JMenuBar jmb = new JMenuBar();
    private JMenu jMenu = new JMenu("Main");
    // Menu Item for Main Menu
    private JMenuItem jmtSave = new JMenuItem("Save To Server");
    private JMenuItem jmtLoad = new JMenuItem("Load From Server");
    private JMenuItem jmtExit = new JMenuItem("Exit");
    // Button for Table
    private JButton jbtNewItem = new JButton("New Record");
    private JButton jbtClrItem = new JButton("Clear All");
    // Course List
    List<Course> courseList;
    // Model Table
    private JScrollPane jspTable;
    /**
     * Its model is built from courseList, and handlers call updateUI after changing that list so
     * the view is redrawn.
     */
    private JTable jt;
    // Button and Text Field For Average
    private JTextField jtfAverageL;
    private JTextField jtfAverageR;
    private JButton jbAverageL;
    private JButton jbAverageR;
    // Button and Text Field For Total Score
    private JTextField jtfTotalScoreL;
    private JTextField jtfTotalScoreR;
    private JButton jbTotalScoreL;
    private JButton jbTotalScoreR;
    
    private JLabel jlbLocalhost;
    
    public MF() {
        super("Score Management System");
        // Button for Table
        jbtNewItem.setBounds(x,170,210,28);
        jbtClrItem.setBounds(x,200,210,28);
        // Add Button Listener
        jbtNewItem.addActionListener(this);
        jbtClrItem.addActionListener(this);
        // Setup JMenu
        jmb.add(jMenu);
        // Setup JMenuItem
        jMenu.add(jmtSave);
        jMenu.add(jmtLoad);
        jMenu.add(jmtExit);
        // Add MenuItem Listener
        jmtSave.addActionListener(this);
        jmtLoad.addActionListener(this);
        jmtExit.addActionListener(this);
        // Init Course list
        courseList = new ArrayList<Course>();
        // The model receives courseList itself, which is why setCourseList refills this list in
        // place instead of assigning a new one.
        jt = new JTable(new MyTableMode(courseList));
        // Setup JScrollPane
        jspTable = new JScrollPane(jt);
        jspTable.setBounds(0,0,580,80);
        // ----------------SETUP AVERAGE ZONE----------------//
        // Setup local average
        jtfAverageL = new JTextField();
        jbAverageL = new JButton("Average L");
        // Each zone puts a text field above its button, and the remote pair sits 110 pixels right
        // of the local one; with x at 60, the remote average starts at 170.
        jtfAverageL.setBounds(x,100,100,28);
        jbAverageL.setBounds(x,130,100,28);
        // Setup remote average
        jtfAverageR = new JTextField();
        jbAverageR = new JButton("Average R");
        jtfAverageR.setBounds(x+110,100,100,28);
        jbAverageR.setBounds(x+110,130,100,28);
        // ----------------SETUP TOTAL SCORE ZONE----------------//
        // Add total score zone components
        jtfTotalScoreL = new JTextField();
        jbTotalScoreL = new JButton("TScore L");
        jtfTotalScoreL.setBounds(x+250,100,100,28);
        jbTotalScoreL.setBounds(x+250,130,100,28);
        
        jtfTotalScoreR = new JTextField();
        jbTotalScoreR = new JButton("TScore R");
        jtfTotalScoreR.setBounds(x+360,100,100,28);
        jbTotalScoreR.setBounds(x+360,130,100,28);
        // Add Action Listener
        jbAverageL.addActionListener(this);
        jbAverageR.addActionListener(this);
        jbTotalScoreL.addActionListener(this);
        jbTotalScoreR.addActionListener(this);
        
        try {
			// Shows this machine's network address with port 8080, though every request below
			// targets localhost.
			jlbLocalhost = new JLabel("http://" + InetAddress.getLocalHost().getHostAddress() + ":8080");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// With no address for this host's name, the label shows the host that the remote calls use.
			jlbLocalhost = new JLabel("http://localhost:8080");
		}
		jlbLocalhost.setBounds(x+250,160,200,28);


        add(jspTable);
        add(jtfAverageL);
        add(jbAverageL);
        add(jtfAverageR);
        add(jbAverageR);
        add(jtfTotalScoreL);
        add(jbTotalScoreL);
        add(jtfTotalScoreR);
        add(jbTotalScoreR);
        add(jbtNewItem);
        add(jbtClrItem);
        add(jlbLocalhost);
        setBounds(100,100,600,300);
        // With no layout manager, the setBounds calls fix each component's position and size. The
        // 600 by 300 frame is not resizable, so they stay in place.
        setLayout(null);
        setResizable(false);
        this.validate();
        setJMenuBar(jmb);
        setVisible(true);
        // Closing the window ends the process, the same as the Exit menu item.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }
    
    /**
     * Sums the cScore of every row; a null or empty list gives 0, and scores of 70, 80 and 90 give
     * 240.
     */
    public int getTotalScore(){
        if(courseList == null || courseList.size() == 0){
            return 0;
        }
        int totalScore = 0;
        for(int cnt = 0;cnt < courseList.size();cnt++){
            totalScore += courseList.get(cnt).getcScore();

        }
        return totalScore;
    }
    
    /**
     * The cast comes before the division so the fraction is kept: 240 over three rows gives 80.0.
     * An empty list returns 0 rather than dividing by zero.
     */
    public float getAverage(){
        if(courseList == null || courseList.size() == 0){
            return 0;
        }
        return (float)getTotalScore() / courseList.size();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Micro Service url for POST
        if(e.getSource()==jmtSave){
            try{
                ObjectMapper om = new ObjectMapper();
                url = new URL("http://localhost:8080/update");
                huc = (HttpURLConnection) url.openConnection();
                huc.setRequestProperty("content-type", "application/json");
                huc.setRequestProperty("connection", "Keep-Alive");
                huc.setRequestProperty("accept", "application/json");
                // Output must be enabled before getOutputStream is called, or the body cannot be
                // written.
                huc.setDoOutput(true);
                huc.setDoInput(true);
                huc.setUseCaches(false);
                huc.setRequestMethod("POST");
                
                // Convert List to Map
                SetCourseMap();
                
                System.out.println("om");
                OutputStream os = huc.getOutputStream();
                // Write JSON to Output Stream
                om.writeValue(os, courseMap);
                os.flush();
                os.close();
                
                // Asking for the response code sends the request and waits for the reply.
                System.out.println(huc.getResponseCode());
                if(huc.getResponseCode()!=200){
                    JOptionPane.showMessageDialog(null, "Occur Error During Saving Data");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(null, "Cannot Save to Server. Remote Connection Error/Server is not ready.");
            }
        }
        // Micro Service url for GET
        if(e.getSource()==jmtLoad){
            // Read Data from Micro Service
            try{
                ObjectMapper om = new ObjectMapper();
                url = new URL("http://localhost:8080/all");
                huc = (HttpURLConnection) url.openConnection();
                huc.connect();
                // Expects a JSON object that maps sequence numbers to courses. A parse or
                // connection failure jumps to the catch before courseMap or the rows change.
                courseMap = om.readValue(huc.getInputStream(),new TypeReference<Map<String, Course>>(){});
                // Convert courseMap to List<Course>
                setCourseList();
                jt.updateUI();
            } catch (Exception e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(null, "Cannot Load from Server. Remote Connection Error/Server is not ready.");
            }
        }
        if(e.getSource()==jmtExit){
            System.exit(0);
        }
        
        // Local results are computed from the rows now in the table, with no network call.
        if(e.getSource()==jbAverageL){
            jtfAverageL.setText(getAverage()+"");
        }
        
        if(e.getSource()==jbAverageR){
            // Reads the whole reply one character at a time and shows it as raw text. Any failure
            // shows Remote Error instead.
            try{
                StringBuffer sb=new StringBuffer();
                char[] charb = new char[1];
                url = new URL("http://localhost:8080/average");
                huc = (HttpURLConnection) url.openConnection();
                huc.connect();
                InputStreamReader isr = new InputStreamReader(huc.getInputStream());
                while(isr.read(charb) != -1){
                    sb.append(charb);
                }
                isr.close();
                jtfAverageR.setText(sb.toString());
            }catch(Exception e1){
                jtfAverageR.setText("Remote Error");
            }
        }
        
        if(e.getSource()==jbTotalScoreL){
            jtfTotalScoreL.setText(getTotalScore()+"");
        }
        
        if(e.getSource()==jbTotalScoreR){
            // Uses the same request pattern as the remote average, against the total endpoint.
            try{
                StringBuffer sb=new StringBuffer();
                char[] charb = new char[1];
                url = new URL("http://localhost:8080/total");
                huc = (HttpURLConnection) url.openConnection();
                huc.connect();
                InputStreamReader isr = new InputStreamReader(huc.getInputStream());
                while(isr.read(charb) != -1){
                    sb.append(charb);
                }
                isr.close();
                jtfTotalScoreR.setText(sb.toString());
            }catch(Exception e1){
                jtfTotalScoreR.setText("Remote Error");
            }
        }
        
        if(e.getSource()==jbtNewItem){
            // Caps the table at three rows: clicks at sizes 0, 1 and 2 each add a row, and a click
            // at size 3 only disables the button.
            if(courseList.size()==3){
                jbtNewItem.setEnabled(false);
                return;
            }
            courseList.add(new Course());
            jt.updateUI();
        }
        
        if(e.getSource()==jbtClrItem){
            courseList.clear();
            jt.updateUI();
            // Adding is allowed again once the rows are gone, which undoes the disable set at the
            // three-row limit.
            jbtNewItem.setEnabled(true);
        }
    }
    
    /**
     * Keys each course by its sequence number. Rows that share a number collapse into one entry,
     * the later row wins, and fewer records are sent.
     */
    public void SetCourseMap(){
        courseMap = new HashMap<String, Course>();
        for (int cnt = 0; cnt < courseList.size(); cnt++) {
            courseMap.put(courseList.get(cnt).getcSeqNo(),courseList.get(cnt));
        }
    }

    /**
     * Refills the list object the table model was built with, so the table shows the loaded rows;
     * the old rows are dropped first.
     */
    public void setCourseList(){
        courseList.clear();
        Iterator<Course> courseItr = courseMap.values().iterator();
        while(courseItr.hasNext()){
            courseList.add(courseItr.next());
        }
    }
}
